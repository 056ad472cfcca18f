/*
 * Callbacks that the ad card dialog reports through; only show and click say which card they
 * concern.
 */
package cardlistener;

import cardmodel.AdCardItem;

/**
 * Callbacks for the ad card dialog; show and click receive the card.
 */
public interface AdItemListener {
    void onAdShow(AdCardItem item);

    void onAdClick(AdCardItem item);

    void onAdCancel();

    void onAdShowed();
}
