// Stand-in for Cling's ProtocolInfo: a small replacement written from this app's callers
// ("protocol:network:contentFormat:additionalInfo").
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class ProtocolInfo {
    private final String protocol, network, contentFormat, additionalInfo;

    public ProtocolInfo(String s) {
        String[] p = s.trim().split(":", 4);
        if (p.length != 4) throw new IllegalArgumentException("Not a protocolInfo: " + s);
        protocol = p[0];
        network = p[1];
        contentFormat = p[2];
        additionalInfo = p[3];
    }

    public ProtocolInfo(MimeType mimeType) {
        this("http-get:*:" + mimeType + ":*");
    }

    public MimeType getContentFormatMimeType() {
        return MimeType.valueOf(contentFormat);
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
