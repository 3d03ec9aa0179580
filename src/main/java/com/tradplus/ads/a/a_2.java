/*
 * Runs a header-bidding auction for the sort-type-9 entries of an ad waterfall and merges the bid
 * prices back into that waterfall. The constructor connects Tapjoy when such an entry has id 6,
 * then sets up BiddingKit, the handler and the bidder list. c(response) builds one bidder per
 * entry, arms a timeout and starts the auction through a(FSAdResponse). When the auction
 * completes, each entry goes to the callback and into the waterfall, which is re-ranked by eCPM,
 * and a bidding-end report is sent for each bidder. The callback then gets the final waterfall, or
 * null if the timeout fired first.
 */
package com.tradplus.ads.a;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.auction.Auction;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tradplus.ads.a.b.b;
import com.tradplus.ads.a.b.c;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.FSAdResponse;
import com.tradplus.ads.network.FSNetWorkSetting;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.BiddingEndRequest;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class a_2 implements TJConnectListener, b {
    /**
     * The auction deadline armed by c(response). Once it passes, timeoutRunnable reports null and
     * the final waterfall is no longer delivered.
     */
    private static int timeoutMillis = 10000;
    private Auction auction;
    private Context context;
    private String requestId;
    private List<Object> bidders;
    private Handler handler;
    /**
     * Posted by c(response) and removed when the auction completes with a callback set. If it runs
     * first, it sets timedOut and sends null.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            if (callback != null) {
                callback.a((ArrayList) null);
            }
        }
    };
    /**
     * Reset by c(response); once set, it stops the waterfall from reaching the callback.
     */
    private boolean timedOut;
    /**
     * Receives an entry from a(name, price, ...) for each bidding source; startAuction runs
     * against it.
     */
    private Waterfall waterfall;
    private a_3 callback;
    /**
     * The tokens are read when bidders are built in a(FSAdResponse). tapjoyBidToken stays null
     * until the Tapjoy connect succeeds.
     */
    private String applovinBidToken;
    private String facebookBidToken;
    private String tapjoyBidToken;
    /**
     * An ad type of "interstitial-video" selects the rewarded-video formats for all three bidders;
     * any other type selects interstitial.
     */
    private String adType;

    public interface a_3 {

        // 设置回调5秒后触发
        void a();

        // 每个竞价结果
        void a(WaterfallEntry bid);

        // 竞价结束后的瀑布流，超时时为null
        void a(ArrayList<FSNetWorkSetting> settings);
    }

    /**
     * Order matters here: b(response) may start the Tapjoy connect, and startBidding creates
     * handler and bidders, which a(a_3) and c(response) both use.
     */
    public a_2(Context context, FSAdResponse fsAdResponse, String requestId) {
        this.context = context;
        adType = fsAdResponse.getAdType();
        this.requestId = requestId;
        b(fsAdResponse);
        startBidding();
    }

    private void startBidding() {
        initBiddingKit();
    }

    /**
     * Copies the entry's config and connects with its Sdk_Key. The outcome arrives at
     * onConnectSuccess or onConnectFailure on this object.
     */
    private void initTapjoy(Context context, TJConnectListener tjConnectListener, FSNetWorkSetting waterfall) {
        Map<String, String> configs = new HashMap<>();
        for (String key2 : waterfall.getConfig2().keySet()) {
            String value2 = waterfall.getConfig2().get(key2);
            configs.put(key2, value2);
        }
        Hashtable<String, Object> connectFlags = new Hashtable();
        Tapjoy.connect(context, configs.get("Sdk_Key"), connectFlags, tjConnectListener);
        Tapjoy.setDebugEnabled(true);
    }

    /**
     * Moves the entry at index up to just before the first earlier entry that has a different
     * placement id and an eCPM no higher than its own. For example, with eCPMs [5, 3, 4] and index
     * 2: at i=0, 5 is above 4; at i=1, 3 ≤ 4 and 2 > 1, so the list becomes [5, 4, 3]. If no
     * earlier entry qualifies, the list is unchanged.
     */
    private void rankByEcpm(FSAdResponse fsAdResponse, int index) {
        for (int i = 0; i < fsAdResponse.getWaterfall2().size(); i++) {
            FSNetWorkSetting info = fsAdResponse.getWaterfall2().get(i);
            FSNetWorkSetting info1 = fsAdResponse.getWaterfall2().get(index);
            LogUtil.ownShow("getAdsource_placement_id = " + info1.getAdsource_placement_id() + " info.getAdsource_placement_id() = " + info.getAdsource_placement_id());
            if (!TextUtils.equals(info1.getAdsource_placement_id(), info.getAdsource_placement_id())) {
                if (info1.getEcpm() >= info.getEcpm()) {
                    if (index > i) {
                        fsAdResponse.getWaterfall2().remove(index);
                        fsAdResponse.getWaterfall2().add(i, info1);
                        break;
                    }
                }
            }
        }
    }

    private void applyBidResult(FSAdResponse fsAdResponse, WaterfallEntry bidTokenEntry) {
        Bid bid = bidTokenEntry.getBid();
        ArrayList<FSNetWorkSetting> waterfall = fsAdResponse.getWaterfall2();
        String entryName = bidTokenEntry.getEntryName();
        // Entries that carry no bid leave the waterfall untouched.
        if (bid == null) {
            return;
        }
        double price = bid.getPrice();
        LogUtil.ownShow("auction getBidderName = " + bid.getBidderName());
        LogUtil.ownShow("auction getCurrency = " + bid.getCurrency());
        LogUtil.ownShow("auction getPayload = " + bid.getPayload());
        LogUtil.ownShow("auction getPlacementId = " + bid.getPlacementId());
        LogUtil.ownShow("auction getPrice = " + bid.getPrice());


        // Only the first bidding entry whose id matches the bidder name takes the price, and
        // updateEcStatus then marks that bidder as the winner; with no match nothing is marked.
        for (int i = 0; i < waterfall.size(); i++) {
            boolean matched = false;
            // Only sort-type-9 entries can match; ids 1, 6 and 9 pair with the Facebook, Tapjoy
            // and AppLovin bidder names.
            if (waterfall.get(i).getNew_sort_type() == 9) {
                if (TextUtils.equals("1", waterfall.get(i).getId())) {
                    matched = "FACEBOOK_BIDDER".equals(entryName);
                } else if (TextUtils.equals("6", waterfall.get(i).getId())) {
                    matched = "TAPJOY_BIDDER".equals(entryName);
                } else if (TextUtils.equals("9", waterfall.get(i).getId())) {
                    matched = "APPLOVIN_BIDDER".equals(entryName);
                }
            }
            if (matched) {
                fsAdResponse.getWaterfall2().get(i).setEcpm(price);
                fsAdResponse.getWaterfall2().get(i).setBiddingWaterfall(bidTokenEntry);
                // Re-ranking happens right after the price is set, so bids processed later in the
                // same auction see the new order.
                rankByEcpm(fsAdResponse, i);
                updateEcStatus(entryName);
                return;
            }
        }
    }

    /**
     * First, any bidder whose request already holds a non-empty ec is set to "2". Then the request
     * of the named network's bidder is set to "1", whatever it held. Because every call demotes
     * all non-empty values first, after several matched bids only the last one processed keeps
     * "1". Requests with an empty ec stay empty unless their network wins.
     */
    private void updateEcStatus(String selectedBidTokenName) {
        for (int i = 0; i < bidders.size(); i++) {
            BiddingEndRequest request = ((com.tradplus.ads.a.b.a_2) bidders.get(i)).a();
            if (!TextUtils.isEmpty(request.getEc())) {
                request.setEc("2");
            }
            if (TextUtils.equals(selectedBidTokenName, "FACEBOOK_BIDDER")) {
                if (bidders.get(i) instanceof com.tradplus.ads.a.c.a_2) {
                    request.setEc("1");
                }
            } else if (TextUtils.equals(selectedBidTokenName, "TAPJOY_BIDDER")) {
                if (bidders.get(i) instanceof com.tradplus.ads.a.d.a_2) {
                    request.setEc("1");
                }
            } else if (TextUtils.equals(selectedBidTokenName, "APPLOVIN_BIDDER")) {
                if (bidders.get(i) instanceof com.tradplus.ads.a.a.a_2) {
                    request.setEc("1");
                }
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so construction needs a thread that has
     * one, such as the main thread. The timeout and the 5-second notice run there.
     */
    private void initBiddingKit() {
        LogUtil.ownShow("adFormt = " + adType);
        BiddingKit.init(context);
        LogUtil.ownShow("auction config = " + BiddingKit.getConfiguration());
        BiddingKit.setDebugBuild(true);
        handler = new Handler();
        waterfall = new c_2();
        bidders = new ArrayList<>();
        new c(context, this).execute();

    }

    private void dispatchBidResult(WaterfallEntry bidTokenEntry) {
        if (callback != null) {
            callback.a(bidTokenEntry);
        }
    }

    private void cancelTimeout() {
        // Removes only the pending timeout; the 5-second notice posted by a(a_3) is a separate
        // runnable and still fires.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Sends one request per bidder, with bt set to the run time counted from that request's
     * creation.
     */
    private void reportBiddingEnd() {
        for (int i = 0; i < bidders.size(); i++) {
            BiddingEndRequest request = ((com.tradplus.ads.a.b.a_2) bidders.get(i)).a();
            request.setBt("" + RequestUtils.getInstance().countRuntime(request.getCreateTime()));
            PushCenter.getInstance().sendMessageToCenter(context, request);
        }
    }

    /**
     * Tells the auction which entry was shown; does nothing before an auction has been built.
     */
    public void a(WaterfallEntry bidTokenWinner) {
        if (auction != null) {
            auction.notifyDisplayWinner(bidTokenWinner);
        }
    }

    /**
     * Stores the callback and schedules a() 5000 ms later. The field is read when that runnable
     * runs, so a replacement callback set in the meantime receives it.
     */
    public void a(a_3 callback) {
        this.callback = callback;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (a_2.this.callback != null) {
                    a_2.this.callback.a();
                }
            }
        }, 5000);
    }

    /**
     * Builds one Bidder per stored bidder object, passing the matching token, plus the context for
     * AppLovin; objects of any other type are skipped. With no bidders, no auction starts, and the
     * callback hears only from the timeout, as null.
     */
    public void a(FSAdResponse response) {
        Auction.Builder builder = new Auction.Builder();
        if (bidders != null) {
            if (bidders.size() > 0) {
                for (Object bidder : this.bidders) {
                    Bidder thisBidder;
                    if (bidder instanceof com.tradplus.ads.a.c.a_2) {
                        thisBidder = ((com.tradplus.ads.a.c.a_2) bidder).a(facebookBidToken);
                    } else if (bidder instanceof com.tradplus.ads.a.d.a_2) {
                        thisBidder = ((com.tradplus.ads.a.d.a_2) bidder).a(tapjoyBidToken);
                    } else if (bidder instanceof com.tradplus.ads.a.a.a_2) {
                        thisBidder = ((com.tradplus.ads.a.a.a_2) bidder).a(applovinBidToken, context);
                    } else {
                        continue;
                    }
                    builder.addBidder(thisBidder);
                }
                auction = builder.build();
                auction.startAuction(waterfall, new AuctionListener() {
                    @Override
                    public void onAuctionCompleted(Waterfall waterfall) {
                        Log.d("Facebook Bidding", "Auction Completed");
                        // For each entry, the callback sees it first, and then its price is merged
                        // into the response's waterfall.
                        for (WaterfallEntry entry : waterfall.entries()) {
                            String entryName = entry.getEntryName();
                            double entryCpm = entry.getCPMCents();
                            entry.getBid();
                            LogUtil.ownShow("entryName = " + entryName);
                            LogUtil.ownShow("entryCpm = " + entryCpm);
                            dispatchBidResult(entry);
                            applyBidResult(response, entry);
                        }
                        // Reports go out for every bidder whether or not the deadline has passed.
                        reportBiddingEnd();
                        // The timeout is cancelled only when a callback is set; with none,
                        // timeoutRunnable still runs later and sets timedOut.
                        if (callback != null) {
                            cancelTimeout();
                            // After the deadline the caller has already received null, so the
                            // waterfall is not sent as well.
                            if (!timedOut) {
                                callback.a(response.getWaterfall2());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends a bidding-start message for the source, then inserts its name and current eCPM into
     * the auction's waterfall.
     */
    public void a(String name, double price, String adsourceId, String placementId) {
        SendMessageUtil.getInstance().sendBiddingStart(context, requestId, adsourceId, placementId);
        waterfall.insert(new b_2(null, name, price));
    }

    /**
     * Builds the AppLovin bidder and adds it to bidders, where a(FSAdResponse) later picks it up.
     */
    public void a(String placementId, String adsourceId) {
        AppLovinAdFormat appLovinAdFormat = null;
        if (TextUtils.equals("interstitial-video", adType)) {
            appLovinAdFormat = AppLovinAdFormat.REWARDED_VIDEO;
        } else {
            appLovinAdFormat = AppLovinAdFormat.INTERSTITIAL;
        }
        com.tradplus.ads.a.a.a_2 applovinBidder = new com.tradplus.ads.a.a.a_2(appLovinAdFormat, context, placementId);
        applovinBidder.a(requestId, placementId, adsourceId);
        bidders.add(applovinBidder);
    }

    /**
     * Builds the Facebook bidder from the entry's appId and placement and adds it to bidders.
     */
    public void a(String applicationId, String adPlacementId, String id) {
        FacebookAdBidFormat facebookAdBidFormat = null;
        if (TextUtils.equals("interstitial-video", adType)) {
            facebookAdBidFormat = FacebookAdBidFormat.REWARDED_VIDEO;
        } else {
            facebookAdBidFormat = FacebookAdBidFormat.INTERSTITIAL;
        }
        com.tradplus.ads.a.c.a_2 facebookBidder = new com.tradplus.ads.a.c.a_2(facebookAdBidFormat, context, applicationId, adPlacementId);
        facebookBidder.a(requestId, adPlacementId, id);
        bidders.add(facebookBidder);
    }


    /**
     * Only the first sort-type-9 entry with id 6 triggers a connect; a null response or waterfall
     * does nothing.
     */
    public void b(FSAdResponse response) {
        if (response == null || response.getWaterfall2() == null) {
            return;
        }
        for (int i = 0; i < response.getWaterfall2().size(); i++) {
            if (response.getWaterfall2().get(i).getNew_sort_type() == 9) {
                if (TextUtils.equals(response.getWaterfall2().get(i).getId(), "6")) {
                    initTapjoy(context, this, response.getWaterfall2().get(i));
                    return;
                }
            }
        }
    }

    /**
     * Stores the AppLovin and Facebook tokens. A token that arrives after a(FSAdResponse) has
     * built the bidders is not used in that auction.
     */
    @Override
    public void b(String applovinBidToken, String facebookBidToken) {
        this.applovinBidToken = applovinBidToken;
        this.facebookBidToken = facebookBidToken;

        LogUtil.ownShow("applovinBidToken = " + applovinBidToken);
        LogUtil.ownShow("facebookBidToken = " + facebookBidToken);
    }

    /**
     * Builds the Tapjoy bidder and passes this object to it as well as the SDK key and placement.
     */
    public void b(String sdkKey, String placementId, String adsourceId) {
        com.tradplus.ads.a.d.a_2 tapjoyBidder;
        if (TextUtils.equals("interstitial-video", adType)) {
            tapjoyBidder = new com.tradplus.ads.a.d.a_2(TapjoyAdFormat.REWARDED_VIDEO, placementId, context, sdkKey, this);
        } else {
            tapjoyBidder = new com.tradplus.ads.a.d.a_2(TapjoyAdFormat.INTERSTITIAL, placementId, context, sdkKey, this);
        }
        tapjoyBidder.a(requestId, placementId, adsourceId);
        bidders.add(tapjoyBidder);
    }

    /**
     * For each sort-type-9 entry, inserts it into the auction waterfall and adds a bidder by id: 1
     * is Facebook with appId, 6 is Tapjoy with Sdk_Key, and 9 is AppLovin. Other ids get a
     * waterfall entry but no bidder.
     */
    public void c(FSAdResponse response) {
        // Clears bidders from any earlier call so that the old bidders are neither rebuilt nor
        // reported again.
        bidders.clear();
        timedOut = false;

        for (FSNetWorkSetting info : response.getWaterfall2()) {
            if (info.getNew_sort_type() == 9) {
                //获取每条广告源的后台配置信息
                Map<String, String> configs = new HashMap<>();
                for (String key2 : info.getConfig2().keySet()) {
                    String value2 = info.getConfig2().get(key2);
                    configs.put(key2, value2);
                }
                // For example, id "1" with placement id "abc" gives "1_abc".
                String adsourceId = info.getId() + "_" + info.getAdsource_placement_id();
                String placementId = configs.get("placementId");
                a(info.getName(), info.getEcpm(), adsourceId, placementId);

                if (TextUtils.equals("1", info.getId())) {
                    String applicationId = configs.get("appId");
                    a(applicationId, placementId, adsourceId);
                } else if (TextUtils.equals("6", info.getId())) {
                    String sdkKey = configs.get("Sdk_Key");
                    b(sdkKey, placementId, adsourceId);

                } else if (TextUtils.equals("9", info.getId())) {
                    a(placementId, adsourceId);
                }

            }
        }

        // Armed before the auction starts, so the deadline applies even when a(response) starts
        // nothing.
        this.handler.postDelayed(this.timeoutRunnable, timeoutMillis);

        a(response);
    }

    @Override
    public void onConnectFailure() {
        // tapjoyBidToken keeps its earlier value, null if no connect has succeeded, and the Tapjoy
        // bidder is built with that.
        LogUtil.ownShow("mTapjoyBidToken failed = " + tapjoyBidToken);
    }

    @Override
    public void onConnectSuccess() {
        // Bidders built before this point received the earlier token value.
        tapjoyBidToken = Tapjoy.getUserToken();
        LogUtil.ownShow("mTapjoyBidToken = " + tapjoyBidToken);
    }
}
