// Stand-in for the Smaato SOMA ad SDK, which cannot be had here; see README.md.
package com.smaato.soma;

public class AdSettings {
    public long publisherId;
    public long adspaceId;

    public void setPublisherId(long id) { publisherId = id; }

    public void setAdspaceId(long id) { adspaceId = id; }
}
