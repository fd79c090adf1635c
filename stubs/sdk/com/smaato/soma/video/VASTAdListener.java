// Stand-in for the Smaato SOMA ad SDK, which cannot be had here; see README.md.
package com.smaato.soma.video;

public interface VASTAdListener {
    void onReadyToShow();
    void onWillShow();
    void onWillOpenLandingPage();
    void onWillClose();
    void onFailedToLoadAd();
}
