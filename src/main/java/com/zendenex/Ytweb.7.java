package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.google.android.gms.cast.MediaInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class Ytweb extends Activity {
	
	private static String rxp1;
	private static String adsbk;
	private static String rxprcl1;
	private ProgressDialog pd1;
	private static String ry;
    private AlertDialog.Builder builder;
    private String adbl;
    private ImageButton pd;
    public static String[] rxp;
    public static String[] gxp;
    private Context context;
    ArrayList<String> result;
    
	/**
	 * Returns the Content-Type of urli from a GET request. With several headers, the last one
	 * wins. With none, the result is "text/plain".
	 */
	public  String getMimeType(String urli) {
	    try{
	    	String mimet = null;
		    DefaultHttpClient mHttpClient = HttpRequestHelper.createHttpClient();
		    HttpGet mHttpRequest = new HttpGet(
		              urli);
		    HttpResponse mHttpResponse = mHttpClient.execute(mHttpRequest);
		    Header[] headers = mHttpResponse.getHeaders("Content-Type");
		    for (Header h : headers){
		    	mimet = h.getValue();
		    }
		    	
		    	if(mimet == null){
		    		mimet = "text/plain";
		    	}
		    	
		    	if(mimet != null){
		    	  return mimet;
		    	  }else{
		    	   return "text/plain";
		    	  }
		    
		    }catch(Exception e){
		    	String mimet = null;
		    	try{
		    		mimet = URLConnection.guessContentTypeFromName(urli);
		    	}catch(Exception e1){
		    		mimet = "text/plain";
		    	}
		    	if(mimet == null){
		    		mimet = "text/plain";
		    	}
		    	if(mimet != null){
			    	  return mimet;
			    	}else{
			    	   return "text/plain";
			    	}

		    }
		}
	 
	    /**
	     * Pulls a YouTube id out of kw. Every pattern is tried and the last one that matches wins.
	     * null means none matched.
	     */
	    private String ryt(String kw){
			
	    	String ytid = null;
	    	Pattern PATTERNS[] = {
		            Pattern.compile(".*[\\?&]v=([A-Za-z0-9_\\-]+).*"),
		            Pattern.compile(".*youtube.com/watch.*[\\?&]v=([A-Za-z0-9_\\-]+).*"),
                    Pattern.compile(".*youtu.be/([A-Za-z0-9_\\-]+).*"),
		            Pattern.compile("^[^v]+v/.(.{11}).*"),
		            Pattern.compile("^.*/embed/(.{11}).*"),
		            Pattern.compile("^.*/watch?v=/(.{11}).*")
		    };
		 	  // The loop does not stop at the first match, so the order of PATTERNS decides which
		 	  // capture is returned.
		 	  for (Pattern pattern : PATTERNS) {
		 		       Matcher matcher = pattern.matcher(kw);
		 		       if (matcher.matches()) {
		 		           ytid = matcher.group(1);
		 		       }
		 		   }
            return ytid;
		  }
	    
		/**
		 * Offers embed detection. "Yes" only shows the progress dialog and does not guard against
		 * pd1 being null. context must be set before this is called.
		 */
		protected AlertDialog detect(){
			 
			AlertDialog.Builder fbuilder = new AlertDialog.Builder(context);    
			fbuilder.setTitle("YTWeb");
			fbuilder
			.setMessage("Detect Embed Video?")
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int item) {
					if(!pd1.isShowing()){
					pd1.show();
				  }
				}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item){
					dialog.dismiss();
				}
			}
			);
			AlertDialog alert = fbuilder.show();
			return alert;
		  }
		
		/**
		 * Same prompt as detect, but "Yes" opens the list of links that were already found.
		 */
		protected AlertDialog detectd(final ArrayList<String> result,final ArrayList<String> title){
			 
			AlertDialog.Builder fbuilder = new AlertDialog.Builder(context);    
			fbuilder.setTitle("YTWeb");
			fbuilder
			.setMessage("Detect Embed Video?")
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int item) {
				 dia(result,title);
					}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item){
					dialog.dismiss();
				}
			}
			);
			AlertDialog alert = fbuilder.show();
			return alert;
		  }
		
		
		/**
		 * result1 and title are parallel lists. The link at an index belongs to the title at the
		 * same index, so they must keep the same length and order.
		 */
		private void dia(final ArrayList<String> result1,final ArrayList<String> title){
			    
				// Puts the button's animation and background back to the web icon before the list
				// appears.
				if(pd.getAnimation() != null){
					pd.setAnimation(null);
					pd.setBackgroundResource(R.drawable.web);
				}
				
				if(pd1.isShowing()){
					pd1.dismiss();
				}
				final CharSequence[] items1 = result1.toArray(new CharSequence[result1.size()]);
				final CharSequence [] items2 =  title.toArray(new CharSequence[title.size()]);
				builder = new AlertDialog.Builder(context);
			    builder.setTitle("Embed Video: "+items1.length+" links found");
			    builder.setItems(items2, new DialogInterface.OnClickListener() {
			    	
			    // The chosen title decides the handler. The first label it contains wins, and a
			    // title that matches none does nothing.
			    public void onClick(DialogInterface dialog, int item) {
			    	//MP4 videos
			    	if(items2[item].toString().contains("MP4 Link")){
			    	 String Vlink = items1[item].toString();
			    	 MediaInfo selectedMedia = buildMediaInfo("MP4 Video", "mp4 Video", "WEB", Vlink, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
					 handleNavigation(selectedMedia, true);
			    	}else if(items2[item].toString().contains("YouTube Link")){//Youtube Videos
			    	 String Vlink = items1[item].toString();
			    	 yt(Vlink);
		    		}else if(items2[item].toString().contains("Dailymotion Link")){//Dailymotion videos
				     String Vlink = items1[item].toString();
				     dm(Vlink);
				    }else if(items2[item].toString().contains("sockshare Link")){//sockshare Videos
					     String Vlink = items1[item].toString();
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "ss");
				 		 startActivity(intent);
			    	}else if(items2[item].toString().contains("putlocker Link")){//putlocker Videos
					     String Vlink = items1[item].toString();
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "ss");
				 		 intent.putExtra("pl", "PL");
				 		 startActivity(intent);
			    	}else if(items2[item].toString().contains("nowvideo Link")){//nowvideo Videos
					     String Vlink = items1[item].toString();
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "nv");
				 		 startActivity(intent);
			    	}
			    	else if(items2[item].toString().contains("FLV Link")){///FLV videos
			    	  Uri uri = Uri.parse(items1[item].toString());
                      Intent i = new Intent(Intent.ACTION_VIEW);
                      i.setDataAndType(uri, "video/*");
                      startActivity(i);
			    	}
			    	
			    }

				
				
			}).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        dialog.cancel();
			    }
			}).show();
		  }
			
		  /**
		   * Loads R.raw.rcl once into a static cache shared by every instance. Empty lines and
		   * lines starting with "//" are dropped, and each kept line ends in "\n".
		   */
		  public String rxpsrcl1() {
		     if (rxprcl1 == null) {
		        InputStream is = getResources().openRawResource(R.raw.rcl);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                  }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                 rxprcl1 = sb.toString();
               } else {
                           rxprcl1 = "error";
                }
              }
	          return rxprcl1;
           }
		  
		  /**
		   * Loads R.raw.rx as an array of lines and caches it statically. Lines starting with "!"
		   * are skipped. Joining with "<yy>" and splitting again keeps blank lines as empty
		   * entries but drops trailing ones.
		   */
		  public String[] rxps() {
			     if (rxp == null) {
			        InputStream is = getResources().openRawResource(R.raw.rx);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 if(!line.startsWith("!")){
			                    sb.append(line+"<yy>");
                              }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                          catch (IOException e) { }
	                  }
			          rxp = sb.toString().split("<yy>");
	               } else {
	            	   rxp = new String[] {"error"};
	                }
	              }
		          return rxp;
	           }
		  
		  /**
		   * Reads the host list from c2tvhost.txt in the app's files directory, using the same "!"
		   * and "<yy>" rules as rxps.
		   */
		  public String[] gkps() {
			  File flfile = new File(context.getFilesDir()+"/c2tvhost.txt");
			     // The result is cached even when it is the {"error"} marker. A file created after
			     // the first call is not read until the static field is cleared.
			     if (gxp == null) {
			    	if(flfile.exists()){
			       try {
			        InputStream is = new FileInputStream(flfile);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 if(!line.startsWith("!")){
			                    sb.append(line+"<yy>");
                             }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                         catch (IOException e) { }
	                  }
			          gxp = sb.toString().split("<yy>");
	               } else {
		 			      gxp = new String[] {"error"};
		               }
			       } catch (Exception e) {
			          e.printStackTrace();
			    	  gxp = new String[] {"error"};
			    } } else {
					      gxp = new String[] {"error"};
		                }
	              }
		          return gxp;
	           }
		 
		  /**
		   * Same loading and caching rules as rxpsrcl1, here for R.raw.adblk.
		   */
		  public String rxps1() {
		     if (rxp1 == null) {
		        InputStream is = getResources().openRawResource(R.raw.adblk);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                  }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                  rxp1 = sb.toString();
               } else {
                  rxp1 = "error";
                }
              }
	          return rxp1;
           }
		  
		  /**
		   * Same rules for R.raw.vidsc, cached in adsbk.
		   */
		  public String vload() {
		     if (adsbk == null) {
		        InputStream is = getResources().openRawResource(R.raw.vidsc);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                 }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                  adsbk = sb.toString();
               } else {
                  adsbk = "error";
                }
              }
	          return adsbk;
           }
		  
		  /**
		   * Unlike the other loaders, adbl is an instance field, so each activity instance reads
		   * R.raw.vel again.
		   */
		  public String veload() {
			     if (adbl == null) {
			        InputStream is = getResources().openRawResource(R.raw.vel);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 if (line.length() > 0 && !line.startsWith("//")) {
			                    sb.append(line).append("\n");
			                 }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                          catch (IOException e) { }
	                  }
	                  adbl = sb.toString();
	               } else {
	                  adbl = "error";
	                }
	              }
		          return adbl;
	           }
		  
		  /**
		   * Keeps every line, including empty and "//" lines, and goes through context rather than
		   * the activity's own resources.
		   */
		  public  String rys() {
		        if (ry == null) {
		            InputStream is = context.getResources().openRawResource(R.raw.adsweep);
		            if (is != null) {
		                StringBuilder sb = new StringBuilder();
		                String line;
		                try {
		                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		                    while ((line = reader.readLine()) != null) 
		                        sb.append(line).append("\n");
		                } catch (IOException e) {
		                } finally {
		                    try { is.close(); }
		                    catch (IOException e) { }
		                }
		                ry = sb.toString();
		            } else {
		                ry = "error";
		            }
		        }
		        return ry;
		    }
		  
		  /**
		   * Builds an HTML list of feed items from the document at url and pours it into the raw
		   * rss template. The template is always read, so a failed fetch still returns the page,
		   * just with no items and an empty heading title.
		   */
		  public  String rssload(String url) {
                String urlres="";
                int i = 0;
                String rssh = null;
                String uptit = "";
			try{
				DefaultHttpClient mHttpClient = HttpRequestHelper.createHttpClient();
			    HttpGet mHttpRequest = new HttpGet(url); 
			    HttpResponse mHttpResponse = mHttpClient.execute(mHttpRequest);
			    ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
			    mHttpResponse.getEntity().writeTo(lBOS);
			    String data = new String(lBOS.toString("UTF-8"));
			    Document doc = Jsoup.parse(data);
			    //upper title retrieval
			    try{
			    uptit = doc.select("title").first().text();
			    }catch(Exception e){
			    	uptit = "RSS/XML feed";
			    }
			    Elements el = doc.select("item");
			    for(Element l: el){
			    		String title = Html.fromHtml(l.select("title").text()).toString();
			    		String link = l.select("link").text();
			    		//if link is empty
			    		if(link.isEmpty()){
			    		// With the link text empty, the link is taken from the node right after
			    		// the first link element, then from guid. A missing link element throws
			    		// here and drops every item from this one on, since the catch is outside
			    		// the loop.
			    		link = l.select("link").first().nextSibling().toString().trim();
			    		if(link.isEmpty()){
			    			link = l.select("guid").text();
			    			}
			    		}
			    		//if link contains feedburner
			    		if(link.contains("feedburner")){
			    	    link = Html.fromHtml(l.select("feedburner|origLink").text()).toString();
			    		}
			    		String pdate = l.select("pubDate").text();
			    		String description = Html.fromHtml(l.select("description").text()).toString();
                        //media thumbnails
			    		String tni = "";
                        // The thumbnail is tried in this order: media:thumbnail url, an enclosure
                        // whose type contains "image", the text after the first img element, then
                        // the first img src inside the description. The first non-empty value
                        // wins.
                        try{
                        	String turl = l.select("media|thumbnail").attr("url");
                        	if(!turl.isEmpty()){
                        		tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
                        	}else{
                        		//retrieve enclosure image url if available
                        		String turl1 = l.select("enclosure").attr("type");
                        		if(!turl1.isEmpty()){
                        			if(turl1.contains("image")){
                        				turl1 = l.select("enclosure").attr("url");
                        				if(!turl1.isEmpty()){
                        				tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
                        				}
                        			}
                        			
                        		}else{
                        			try{
                        			 turl1 = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
                        			 if(!turl1.isEmpty()){
                        				 if(!turl1.startsWith("http")){
                        					  turl1 = "http://"+turl1; 
                        				 }
                        				 tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
						             } else{
								        //extracting html description content
							            turl1 = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
							            if(!turl1.isEmpty()){ 
            	                          tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
             						    } 
	 				                 }
	 		                         }catch(Exception e){
                        		 	}
                        		}
                        	}
                        	//iterating through description for img
                        	if(tni.isEmpty()){  
                        	   try{
     			         	   String turl2 = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
     			         	   if(!turl2.isEmpty()){
     				             tni = "<img src=\""+TextUtils.htmlEncode(turl2)+"\" width=\"100px\" height=\"73px\">";
     				            }else{
     				            	try{
      			                   turl2 = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
      			                   if(!turl2.isEmpty()){
      				                  if(!turl2.startsWith("http")){
      					                 turl2 = "http://"+turl2; 
      				                  }
      				                  tni = "<img src=\""+TextUtils.htmlEncode(turl2)+"\" width=\"100px\" height=\"73px\">";
				                   }
     				            	}catch(Exception e){
     				            	}
     				            }
     			         	}catch(Exception e){}
                        	}
                        }catch(Exception e){
                        	// Reached when the media:thumbnail lookup itself throws. It uses the
                        	// same description-then-sibling order, so a failure there still gives
                        	// an image where one exists.
                        	if(tni.isEmpty()){
                        		try{
                	         	   String turl = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
                	         	   if(!turl.isEmpty()){
                		             tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
                		            }else{
	                     			      turl = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
	                     			      if(!turl.isEmpty()){
	                     				     if(!turl.startsWith("http")){
	                     					     turl = "http://"+turl; 
	                     				      }
	                     				   tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
            					            }
                		            }
                	         	}catch(Exception e1){
                	         		
                	         	}
                        	}
                        }
                        //media player video/audio link extraction
                        String mpl = "";
                        // A media:player url wins over an enclosure. An enclosure is used only
                        // when its type contains "video" or "audio". Any failure leaves the item
                        // without a play link.
                        try{
                       		String lel = l.select("media|player").attr("url");
                       		if(!lel.isEmpty()){
                       			mpl = "<a href =\""+TextUtils.htmlEncode(lel)+"\"><span style=\"color:blue;\">Click here to Play</span></a>";
                       		}else{
                       		String lel1 = l.select("enclosure").attr("type");
                       			if(!lel1.isEmpty()){
                       				if(lel1.contains("video")||lel1.contains("audio")){
                       					lel1 = l.select("enclosure").attr("url");	
                       						if(!lel1.isEmpty()){
                       							mpl = "<a href =\""+TextUtils.htmlEncode(lel1)+"\"><span style=\"color:blue;\">Click here to Play</span></a>";
                       						}
                       				}
                       			}
                       		}	
                        }catch(Exception e){
                        }       
                       // Every value from the feed goes through htmlEncode before it is put into
                       // markup. tni and mpl are already built with encoded attributes, so they go
                       // in as they are.
                       String htmlp = "<li class=\"list\"><div class=\"liin\"><div class=\"intxt\"><a href=\""+TextUtils.htmlEncode(link)+"\" "
                        		+"target=\"_blank\"><div style=\"padding:0 10px 0 0; margin-top: 0; text-align:center; display: block; float: left; clear:both;\">"
                        		+"<span>"+tni+"</span></div><h3>"+TextUtils.htmlEncode(title)+"</h3><p style=\"font-size: 11px;\" class=\"ui-li-desc\">"
                        		+"<span>"+TextUtils.htmlEncode(pdate)+"</span></p><p style=\"font-size: 11px;\" class=\"ui-li-desc\">"
                        		+TextUtils.htmlEncode(description)+"</p>"
                        		+"</a>"
                        		+ mpl
                        		+"</div><span class=\"liicon\">&nbsp;</span></div></li>";
			    		urlres += htmlp;
				       
				       }
			    }
			    catch (Exception e) {
					e.printStackTrace();
				} 
			   
			   //load rss file
			 if(i == 0){
				   InputStream is = getResources().openRawResource(R.raw.rss);
                   if (is != null) {
                      StringBuilder sb = new StringBuilder();
                      String line;
                      try {
                         BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                          while ((line = reader.readLine()) != null) {
                                if (line.length() > 0) {
                                	if(line.contains("<p class=\"title\" id=\"fct\">")){
                                      // The feed title goes just inside the paragraph with id fct.
                                      // It is encoded like the item fields.
                                      line = line.replace("<p class=\"title\" id=\"fct\">", "<p class=\"title\" id=\"fct\">"+TextUtils.htmlEncode(uptit));
                                     }
                                	if(line.contains("addlihere")){
                                	// The placeholder is replaced with its quotes included, so the
                                	// template must contain the literal "addlihere" in double
                                	// quotes.
                                	line = line.replace("\"addlihere\"",urlres);
                                  }
                                    sb.append(line).append("\n");
                                }
                         }
                       } catch (IOException e) {
                        } finally { 
                    	   try { is.close(); }
                           catch (IOException e) { }
                       }
                      rssh = sb.toString();
                     } else {
					      rssh ="error";
                		}
	              }
			 
			 return rssh; 
			  }
		  
          }
