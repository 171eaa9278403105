/*
 * Connects a game to Google Play Billing through one BillingClient. The client is built in
 * initialize, and its connection result arrives in onBillingSetupFinished, which records the
 * response code and, on OK, queries product details. Those details are cached in a static list and
 * sent as JSON through InAppBillingBridge only after loadInappAllProduct has marked the game side
 * ready. A purchase goes makePurchase, then the purchase listener, then handlePurchaseList,
 * handlePurchase (acknowledge) and purchaseComplete, which sends the JSON. restoreOrder
 * re-delivers owned purchases as patch deliveries, and lost connections are retried on the main
 * looper with a growing delay.
 */
package com.miverio.proxylib.iab.billing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.pm.PackageInfoCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.collect.ImmutableList;
import com.miverio.proxylib.iab.InAppBillingBridge;
import com.miverio.proxylib.iab.InAppBillingInterface;
import com.miverio.proxylib.util.Debug;
import com.miverio.proxylib.util.UtilsFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client, product cache, connection code and current sku are static, so every instance shares
 * them; the activity, progress flags and reconnect state belong to each instance.
 */
public class InAppBillingPlugin implements InAppBillingInterface, BillingClientStateListener {
    /**
     * Upper bound for the reconnect backoff: starting from the 15000 ms default the delays run
     * 15000, 30000, 60000, 60000 and so on.
     */
    private static final int RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 60000;
    private static final int RECONNECT_DEFAULT_TIME_MILLISECONDS = 15000;
    /**
     * Stays null until initialize builds it, and stays null if the build throws. Several methods
     * (showInAppMessages, consumeByPurchaseToken, consumeBySku, queryAndPatchDelivery) dereference
     * it without a check, so initialize must run first.
     */
    private static BillingClient _billingClient;
    /**
     * Product details collected from every query, with at most one entry per product id (see
     * addSkuDetail). The shown code only adds to it, so entries live as long as the class.
     */
    private static final List<ProductDetails> _queriedSkuDetails = new ArrayList<>();

    /**
     * Set only by loadInappAllProduct; until then sendSkuDetailToClient sends nothing, and query
     * results are only kept in the cache.
     */
    private static boolean _isClientReady = false;
    /**
     * Product id of the most recent makePurchase call. The purchase listener appends it to error
     * strings, and on an ERROR result it uses it to pick purchases to consume.
     */
    private static String _currentSku = "";

    /**
     * Starts at -20 so it differs from OK (0) before any setup result. Until
     * onBillingSetupFinished stores OK, querySkuDetails and restoreOrder do nothing.
     */
    private static int _connectRespCode = -20;
    /**
     * Filled once in initialize and copied into every product JSON and setup log line.
     */
    private static String _mGoogleVersionCode = "";
    private Activity _activity = null;
    /**
     * True after a setup result of OK and false again on disconnect; onResume restores orders only
     * while it is true, and loadInappAllProduct uses it to replay the setup callback.
     */
    private boolean _billingSetupComplete = false;
    /**
     * Set when launchBillingFlow returns OK and cleared only when the purchase listener receives a
     * non-OK code. While it is true, the reconnect runnable skips startConnection and onResume
     * skips restoreOrder.
     */
    private boolean _billingInProcess = false;

    // 连接重试 + 一些重试机制
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay for the next scheduled reconnect. Each scheduling doubles it up to the cap, and it
     * returns to 15000 ms after an OK setup or a disconnect.
     */
    private int reconnectGoogleDelay = RECONNECT_DEFAULT_TIME_MILLISECONDS;
    /**
     * Built lazily once and reused, so the same instance can be cancelled with removeCallbacks
     * when setup succeeds.
     */
    private Runnable reconnectRunnable;
    /**
     * Guards against scheduling a second reconnect while one is pending. It is set when a retry is
     * posted and cleared by onBillingSetupFinished or when the runnable decides no connection is
     * needed.
     */
    private boolean _isStartConnect = false;
    /**
     * Makes no difference to how updates are handled. makePurchase sets it to true, every purchase
     * update sets it to false, and an update that arrives while it is already false is only logged
     * and then processed the same way.
     */
    private boolean enableListenerPurchaseUpdated = true; // onPurchasesUpdated监听开关

    /**
     * Subscription purchases are queried only on the first restoreOrder call that sees an OK
     * connection; later calls query only in-app purchases.
     */
    private boolean _isQuerySubs = true; //第一次进入游戏 ， 需要查询一下subs列表


    /**
     * Classifies by substring alone: an id such as "vip_subscription_month" is treated as SUBS and
     * "gems_100" as INAPP. Both makePurchase and consumeBySku rely on this naming.
     */
    private boolean isSkuSubscribe(String sku) {
        return sku.contains("subscription");
    }

    /**
     * Only PURCHASED entries move on to handlePurchase. PENDING and unspecified ones are just
     * logged and left for a later restoreOrder query to pick up once their state changes.
     */
    private void handlePurchaseList(List<Purchase> purchaseList) {
        // Here you can confirm to the user that they've started the pending
        // purchase, and to complete it, they should follow instructions that
        // are given to them. You can also choose to remind the user in the
        // future to complete the purchase if you detect that it is still
        // pending.

        if (purchaseList == null || purchaseList.isEmpty()) {
            return;
        }

        // 有回调，找到Purchase
        for (Purchase purchase : purchaseList) {
            int purchaseState = purchase.getPurchaseState();
            switch (purchaseState) {
                case Purchase.PurchaseState.PENDING:
                    printLog("[InAppBillingPlugin] Purchase PENDING, need to check");
                    break;
                case Purchase.PurchaseState.PURCHASED:
                    printLog("[InAppBillingPlugin] Purchase PURCHASED success");
                    // false routes the result to callBackPurchaseComplete rather than
                    // callBackPatchDelivery, marking it as the answer to the purchase the user
                    // just made.
                    handlePurchase(purchase, false, "onPurchasesUpdated::0");
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    printLog("[InAppBillingPlugin] Purchase UNSPECIFIED_STATE");
            }
        }
    }

    /**
     * Plugin-side codes for failures that have no billing response code. They become the first
     * number in the "failed:" string built by returnErrorCodeToClient.
     */
    public static class PURCHASE_ERROR_CODE {
        public static final int ERROR_PURCHASE_DATA = -10;
        public static final int BILLING_CLIENT_INIT_FAILED = -60;
        public static final int QUERY_PRODUCT_DETAIL_FAILED = -50;
    }

    @Override
    public void initialize(Activity activity) {
        // The activity must be stored before the version lookup below, which reads the package
        // manager through it.
        _activity = activity;
        try {
            _mGoogleVersionCode = getGooglePlayServicesVersion();
            // 创建监听器 purchase handler
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
                    // Only logs; the update is handled below whatever the flag says.
                    if (!enableListenerPurchaseUpdated) {
                        printLog("[InAppBillingPlugin] onPurchasesUpdated enableListenerPurchaseUpdated = false");
                    }
                    enableListenerPurchaseUpdated = false;
                    // 处理购买的异常
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.OK:
                            // 正常支付流程，可以直接处理消耗商品等等任务
                            handlePurchaseList(list);
                            break;
                        // A cancel that arrives with no purchases is also sent to the remote
                        // report log, and " purchase null" is appended to the sku in the error
                        // string, e.g. "gems_100 purchase null".
                        case BillingClient.BillingResponseCode.USER_CANCELED: {
                            // 没有支付的信息
                            String errorMsg = "";
                            if (list == null || list.isEmpty()) {
                                String msg = "PurchasesUpdated fail USER_CANCELED, Purchase is null";
                                reportLog(msg);
                                errorMsg = " purchase null";
                            } else {
                                printLog("[InAppBillingPlugin] onPurchasesUpdated fail, USER_CANCELED ");
                            }
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku + errorMsg);
                            break;
                        }
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, FEATURE_NOT_SUPPORTED ");
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, SERVICE_DISCONNECTED ");
                            // A reconnect is scheduled before reporting, so the next purchase
                            // attempt can find the client connected again;
                            // retryConnectToGooglePlayBilling does nothing if a retry is already
                            // pending.
                            retryConnectToGooglePlayBilling();
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, SERVICE_UNAVAILABLE ");
                            retryConnectToGooglePlayBilling();
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, BILLING_UNAVAILABLE ");
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ITEM_UNAVAILABLE ");
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, DEVELOPER_ERROR ");
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.ERROR:
                            // 这块不知道会不会回调，如果回调应该要重新查询本地的数据重新发放
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ERROR ");
                            // 消耗掉了，重新接受不到回调了，这块需要兼容流程, 看看流程要不要恢复一次
                            // 目前的流程恢复流程是从 PAI 接口中获取全部库存
                            consumeBySku(_currentSku);
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            // 这里是否应该拉取库存, 一次性下发补单？是否应该同第三方SDK一样请求拉取订单接口
                            restoreOrder();
                            break;
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            // 理论上不应该出现这种情况
                            printLog("[InAppBillingPlugin] onPurchasesUpdated fail, ITEM_NOT_OWNED ");
                            returnErrorCodeToClient(billingResult.getResponseCode(), _currentSku);
                            break;
                        default:
                            // nothing
                    }
                    // Placed after the switch so it covers every non-OK code, the unlisted ones
                    // included; an OK update leaves the in-process flag set.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        _billingInProcess = false;
                    }
                }
            };
            // 创建支付客户端，发起连接
            _billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
            // Asynchronous: the outcome arrives in onBillingSetupFinished or
            // onBillingServiceDisconnected, and no query can succeed before that.
            _billingClient.startConnection(this);
        } catch (Exception e) {
            printLog("[InAppBillingPlugin] initialize exception: ts:" + System.currentTimeMillis());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Drops the setup flag so onResume stops restoring, then restarts the backoff from 15000
        // ms rather than continuing any earlier doubling.
        Log.d("InAppBillingPlugin", "InAppBillingPlugin onBillingServiceDisconnected:: ts:" + System.currentTimeMillis());
        _billingSetupComplete = false;
        retryConnectBilling();
    }

    /**
     * 正常的反馈回调，这里会判断是否连接成功，并且判断Response Code. Response Code的反馈是BillingResponseCode中的反馈<p>
     *
     * @param billingResult
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any setup result, good or bad, ends the pending-connect state so that a later failure
        // can schedule a new retry.
        _isStartConnect = false;
        // 判断是否连接成功,
        _connectRespCode = billingResult.getResponseCode();
        switch (_connectRespCode) {
            case BillingClient.BillingResponseCode.OK:
                // 取消下次连接
                mHandler.removeCallbacks(reconnectRunnable);
                // 下次连接时间重置
                reconnectGoogleDelay = RECONNECT_DEFAULT_TIME_MILLISECONDS;
                _billingSetupComplete = true;
                // The game may not be listening yet; loadInappAllProduct sends this callback again
                // if it arrives later.
                InAppBillingBridge.getInstance().callBackSetupComplete();
                // Runs the configured product queries. If the game has not called
                // loadInappAllProduct yet, the results are only cached.
                executeWaitingQuery();
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                // 连接超时，重试一次在连接
                printLog("[InAppBillingPlugin] onBillingSetupFinished SERVICE_TIMEOUT: " + _connectRespCode + ",mGoogleVersionCode:" + _mGoogleVersionCode);
                // Only a timeout is retried here. The other codes are logged and stay in
                // _connectRespCode, which keeps querySkuDetails and restoreOrder disabled until a
                // later setup reports OK.
                retryConnectToGooglePlayBilling();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            default:
                printLog("[InAppBillingPlugin] onBillingSetupFinished default: " + _connectRespCode + ",mGoogleVersionCode:" + _mGoogleVersionCode);
                break;
        }

    }

    /**
     * 断线重连机制, mHandler 中处理
     */
    private void retryConnectToGooglePlayBilling() {
        // A retry is already queued or a connection is in flight, so nothing new is posted and the
        // delay is not doubled again.
        if (_isStartConnect) {
            return;
        }
        if (null == reconnectRunnable) {
            final InAppBillingPlugin listener = InAppBillingPlugin.this;
            reconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    // 在Purchase Process过程中，不能连接
                    if (!_billingInProcess && !(_billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED && _connectRespCode == BillingClient.BillingResponseCode.OK)) {
                        _billingClient.startConnection(listener);
                    } else {
                        _isStartConnect = false;
                    }
                }
            };
        }

        // 重新连接google服务
        _isStartConnect = true;
        // Posts on the main looper after the current delay; with the default, the first attempt
        // runs 15000 ms from now.
        mHandler.postDelayed(reconnectRunnable, reconnectGoogleDelay);

        // 下一次连接google时间翻倍
        reconnectGoogleDelay = Math.min(reconnectGoogleDelay * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * 重连默认
     */
    private void retryConnectBilling() {
        // Restarts the backoff so the first attempt after a disconnect waits 15000 ms, not the
        // longer delay left from earlier failures.
        reconnectGoogleDelay = RECONNECT_DEFAULT_TIME_MILLISECONDS;
        retryConnectToGooglePlayBilling();
    }

    /**
     * 执行等待中的查询
     */
    private void executeWaitingQuery() {
        // 首次执行query，要先运行
        querySkuDetails(BillingConst.INAPP_SKUS, BillingClient.ProductType.INAPP);
        querySkuDetails(BillingConst.SUBS_SKUS, BillingClient.ProductType.SUBS);
    }

    /**
     * 查询sku商品信息
     *
     * @param moduleSkus
     * @param productType
     */
    private void querySkuDetails(final List<String> moduleSkus, final String productType) {
        // A null list is skipped quietly, while the response-code check below logs before
        // skipping.
        if (null == moduleSkus) {
            return;
        }

        // Product queries need an OK setup; before that the call is only logged and dropped, and
        // loadInappAllProduct or the next OK setup will query again.
        if (_connectRespCode != BillingClient.BillingResponseCode.OK) {
            printLog("[InAppBillingPlugin] querySkuDetails _connectBillingResponseCode:" + _connectRespCode);
            // consider how to do if not suport
            return;
        }

        if (_billingClient == null) {
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < moduleSkus.size(); i++) {
            String module = moduleSkus.get(i);
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(module)
                            .setProductType(productType)
                            .build());
        }

        // A list with no ids, such as an empty configured list, is not sent to the billing client.
        if(productList.size() <= 0) {
            return;
        }

        // Query for SKU details List Query
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        _billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // A reply with details caches each product and forwards the whole reply. An empty
                // reply is only logged and not retried, whatever its response code.
                if (!list.isEmpty()) {
                    // 保存所有的商品数据
                    for (int i = 0; i < list.size(); i++) {
                        InAppBillingPlugin.addSkuDetail(list.get(i));
                    }
                    sendSkuDetailToClient(list);
                } else {
                    String msg = "ResponseCode:" + billingResult.getResponseCode() + ", message:" + billingResult.getDebugMessage();
                    printLog("[InAppBillingPlugin] onSkuDetailsResponse::fail " + msg);
                }
            }
        });
    }

    private void resetAllSkuDetailToClient() {
        // Replays the cache for a game that attached after the earlier queries had finished.
        if (!_queriedSkuDetails.isEmpty()){
            sendSkuDetailToClient(_queriedSkuDetails);
        }
    }

    /**
     * 因为查询是异步查询，结果回调不一致，有可能显示列表容易丢失，所以这里尽量一次性获取，实在没办法，每次查询完成后，直接缓存下来
     *
     */
    private void sendSkuDetailToClient(final List<ProductDetails> list) {
        // 判断列表是否有值
        if (!_isClientReady) {
            // Nothing is lost by returning here: the products are already in _queriedSkuDetails
            // and resetAllSkuDetailToClient sends them once loadInappAllProduct is called.
            printLog("[InAppBillingPlugin] sendSkuDetailToClient _isClientReady:" + _isClientReady);
            return;
        }

        if (list == null || list.isEmpty()) {
            printLog("[InAppBillingPlugin] sendSkuDetailToClient list is null");
            return;
        }

        // Every product becomes one JSON object with the same keys. One-time products take their
        // price from the one-time offer, and subscriptions from the first pricing phase of each
        // offer.
        try {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                ProductDetails sku = list.get(i);
                if (sku != null) {
                    JSONObject jObj = new JSONObject();
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = sku.getOneTimePurchaseOfferDetails();
                    if(oneTimePurchaseOfferDetails != null) {
                        String priceCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        jObj.put("priceCurrencyCode", priceCode);
                        // Currency.getInstance throws for a code it does not know. The catch below
                        // then drops the whole batch, so no product from this call reaches the
                        // game.
                        jObj.put("priceDollar", Currency.getInstance(priceCode).getSymbol());
                        // Converts micros to units, e.g. 1990000 micros becomes "1.99"; the raw
                        // micros are also kept as priceNumLong.
                        jObj.put("priceNum", Double.toString(oneTimePurchaseOfferDetails.getPriceAmountMicros() * 1.0 / 1000000));
                        jObj.put("priceNumLong", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                        jObj.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                        jObj.put("description", sku.getDescription());
                        jObj.put("sku", sku.getProductId());
                        jObj.put("title", sku.getTitle());
                        jObj.put("type", sku.getProductType());
                        jObj.put("GoogleVersionCode", _mGoogleVersionCode);
                        jsonArr.put(jObj);
                    } else {
                        List<ProductDetails.SubscriptionOfferDetails>  subscriptionOfferDetails = sku.getSubscriptionOfferDetails();
                        if(subscriptionOfferDetails != null) {
                            for(ProductDetails.SubscriptionOfferDetails offerSub : subscriptionOfferDetails) {
                                List<ProductDetails.PricingPhase> pricingPhaseList = offerSub.getPricingPhases().getPricingPhaseList();
                                // Uses only the first pricing phase of each offer, which is the
                                // phase a new subscriber is charged first.
                                ProductDetails.PricingPhase pricePhase = pricingPhaseList.get(0);
                                String priceCode = pricePhase.getPriceCurrencyCode();
                                jObj.put("priceCurrencyCode", priceCode);
                                jObj.put("priceDollar", Currency.getInstance(priceCode).getSymbol());
                                jObj.put("priceNum", Double.toString(pricePhase.getPriceAmountMicros() * 1.0 / 1000000));
                                jObj.put("priceNumLong", pricePhase.getPriceAmountMicros());
                                jObj.put("price", pricePhase.getFormattedPrice());
                                jObj.put("description", sku.getDescription());
                                jObj.put("sku", sku.getProductId());
                                jObj.put("title", sku.getTitle());
                                jObj.put("type", sku.getProductType());
                                jObj.put("GoogleVersionCode", _mGoogleVersionCode);
                                jsonArr.put(jObj);
                            }
                        }
                    }
                }
            }
            // The bridge is called only when at least one product produced an object; a list in
            // which no product has offer details sends nothing.
            if (jsonArr.length() > 0) {
                String jsonStr = jsonArr.toString();
                InAppBillingBridge.getInstance().callBackProductsComplete(jsonStr);
            } else {
                printLog("[InAppBillingPlugin] sendSkuDetailToClient len==0 jsonStr:" + null);
            }
        } catch (Exception exception) {
            printLog("[InAppBillingPlugin] sendSkuDetailToClient error: " + exception.toString());
        }
    }

    /**
     * Returns true only when the product was not cached before. makePurchase relies on this to
     * resend the product list only for a product the game has not seen.
     */
    private static boolean addSkuDetail(ProductDetails skuDetails) {
        if (null == skuDetails) {
            return false;
        }

        if (findSkuDetail(skuDetails.getProductId()) == null) {
            _queriedSkuDetails.add(skuDetails);
            return true;
        }

        return false;
    }


    /**
     * A linear search by product id that returns the first match, or null when there is no match
     * or the cache is empty. A lookup error is logged and also returns null.
     */
    private static ProductDetails findSkuDetail(String sku) {
        ProductDetails skuDetails = null;
        try {
            if (!_queriedSkuDetails.isEmpty()) {
                for (int i = 0; i < _queriedSkuDetails.size(); i++) {
                    ProductDetails item = _queriedSkuDetails.get(i);
                    if (sku.equals(item.getProductId())) {
                        skuDetails = item;
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            Debug.Log("[InAppBillingPlugin] findSkuDetail error: " + exception.toString());
        }
        return skuDetails;
    }

    // 提供两类数据，一类为商品信息，一类为订阅商品
    private JSONObject getProductDetailsJSONObject(String sku) {
        JSONObject jObj = new JSONObject();
        ProductDetails skuDetails = findSkuDetail(sku);
        if (skuDetails != null) {
            try {
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                if(oneTimePurchaseOfferDetails != null) {
                    String priceCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                    jObj.put("priceCurrencyCode", priceCode);
                    jObj.put("priceDollar", Currency.getInstance(priceCode).getSymbol());
                    jObj.put("priceNum", Double.toString(oneTimePurchaseOfferDetails.getPriceAmountMicros() * 1.0 / 1000000));
                    jObj.put("priceNumLong", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    jObj.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                    jObj.put("description", skuDetails.getDescription());
                    jObj.put("sku", skuDetails.getProductId());
                    jObj.put("title", skuDetails.getTitle());
                    jObj.put("type", skuDetails.getProductType());
                    jObj.put("GoogleVersionCode", _mGoogleVersionCode);
                } else {
                    List<ProductDetails.SubscriptionOfferDetails>  subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();
                    if(subscriptionOfferDetails != null) {
                        for(ProductDetails.SubscriptionOfferDetails offerSub : subscriptionOfferDetails) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = offerSub.getPricingPhases().getPricingPhaseList();
                            ProductDetails.PricingPhase pricePhase = pricingPhaseList.get(0);
                            String priceCode = pricePhase.getPriceCurrencyCode();
                            jObj.put("priceCurrencyCode", priceCode);
                            jObj.put("priceDollar", Currency.getInstance(priceCode).getSymbol());
                            jObj.put("priceNum", Double.toString(pricePhase.getPriceAmountMicros() * 1.0 / 1000000));
                            jObj.put("priceNumLong", pricePhase.getPriceAmountMicros());
                            jObj.put("price", pricePhase.getFormattedPrice());
                            jObj.put("description", skuDetails.getDescription());
                            jObj.put("sku", skuDetails.getProductId());
                            jObj.put("title", skuDetails.getTitle());
                            jObj.put("type", skuDetails.getProductType());
                            jObj.put("GoogleVersionCode", _mGoogleVersionCode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("InAppBillingPlugin", "getProductDetailsJSONObject e:" + e.getMessage());
            }
        }
        return jObj;
    }

    // 处理分发数据, 处理Purchase
    private void handlePurchase(Purchase purchase, boolean isPatchDelivery, String source) {
        int purchaseState = purchase.getPurchaseState();
        // Restored purchases arrive here without going through handlePurchaseList, so state is
        // checked again; only PURCHASED gets past these checks.
        if (purchaseState == Purchase.PurchaseState.PENDING) {
            printLog("[InAppBillingPlugin] Purchase pending, skip.");
            return;
        }
        if (purchaseState != Purchase.PurchaseState.PURCHASED) {
            printLog("[InAppBillingPlugin] PurchaseState not purchased, skip. state=" + purchaseState);
            return;
        }
        // An acknowledged purchase is delivered right away; acknowledging it again would not be
        // needed.
        if (purchase.isAcknowledged()) {
            purchaseComplete(purchase, isPatchDelivery);
            return;
        }

        // Delivery happens only after Play confirms the acknowledgement. On failure the purchase
        // is only logged and stays unacknowledged, so a later restoreOrder query returns it and it
        // is delivered then as a patch.
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                purchaseComplete(purchase, isPatchDelivery);
            } else {
                printLog("[InAppBillingPlugin] acknowledgePurchase Code:" + billingResult.getResponseCode()
                        + " Message:");
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // Asynchronous: the listener above runs later, so the caller returns before delivery.
        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * 处理分发数据， 生成Json, 对接客户端下发
     *
     * @param purchase
     */
    private void purchaseComplete(Purchase purchase, boolean isPatchDelivery) {
        if (purchase == null) {
            return;
        }

        // Any JSON failure while building the result moves to the catch, which both reports and
        // consumes the purchase.
        try {
            List<String> skuList = purchase.getProducts();
            String sku = "";
            if (!skuList.isEmpty()) {
                // Only the first product id is used, so the details lookup and the "sku" field
                // describe one product even if the purchase holds several.
                sku = skuList.get(0);
            }
            JSONObject dict = getProductDetailsJSONObject(sku);
            dict.put("sku", sku);
            dict.put("developerPayload", purchase.getDeveloperPayload());
            dict.put("originalJson", purchase.getOriginalJson());
            dict.put("signature", purchase.getSignature());
            dict.put("token", purchase.getPurchaseToken());
            dict.put("orderId", purchase.getOrderId());
            dict.put("PurchaseTime", purchase.getPurchaseTime());
            // The keys below are added after the product fields, so "sku" here replaces the one
            // from the cached details.
            dict.put("toString", purchase.toString());

            String jsonStr = dict.toString();
            // Patch deliveries come from restoreOrder and go to their own callback, separate from
            // the answer to a live purchase.
            if (isPatchDelivery) {
                // 补单
                InAppBillingBridge.getInstance().callBackPatchDelivery(jsonStr);
            } else {
                InAppBillingBridge.getInstance().callBackPurchaseComplete(jsonStr);
            }
        } catch (JSONException e) {
            printLog("[InAppBillingPlugin] purchaseComplete JSONException: ts:" + System.currentTimeMillis());
            // Only a live purchase is answered with the ERROR_PURCHASE_DATA failure; a restored
            // one is consumed with no message to the game.
            if (!isPatchDelivery) {
                returnErrorCodeToClient(PURCHASE_ERROR_CODE.ERROR_PURCHASE_DATA, _currentSku);
            }
            consumeByPurchaseToken(purchase.getPurchaseToken());
        }
    }

    /**
     * 查询已购商品并补单
     *
     * @param productType
     */
    private void queryAndPatchDelivery(final String productType) {
        // Needs a built client; restoreOrder reaches this only after an OK setup, which means
        // initialize did build one.
        QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType).build();
        _billingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
            // 补单， 
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // A non-OK query result is dropped without logging, and each purchase returned
                // goes through handlePurchase, where only PURCHASED ones are delivered as patches.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 处理补单的数据
                    for (Purchase purchase : list) {
                        handlePurchase(purchase, true, "onQueryPurchasesResponse::0");
                    }
                }
            }
        });
    }

    @Override
    public void showInAppMessages() {
        // Asks Play to show only transactional messages, over the stored activity; the result is
        // only logged.
        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();
        _billingClient.showInAppMessages(_activity, inAppMessageParams, new InAppMessageResponseListener() {
            @Override
            public void onInAppMessageResponse(InAppMessageResult inAppMessageResult) {
                if (inAppMessageResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // nothing happened
                    printLog("[InAppBillingPlugin] The flow has finished and there is no action needed from developers.");
                } else {
                    printLog("[InAppBillingPlugin] The subscription status changed. For example, a subscription");
                }
            }
        });
    }

    @Override
    public void makePurchase(String sku, final String developerId) {
        // Each new purchase allows update logging again and records the sku that the listener's
        // error strings will name.
        enableListenerPurchaseUpdated = true;
        _currentSku = sku;
        if (_billingClient != null) {
            final String skuType;
            // The product type comes only from the id naming rule in isSkuSubscribe; an id with
            // the wrong type makes the query return no details, which is reported as
            // QUERY_PRODUCT_DETAIL_FAILED.
            if (isSkuSubscribe(sku)) {
                skuType = BillingClient.ProductType.SUBS;
            } else {
                skuType = BillingClient.ProductType.INAPP;
            }
            printLog("[InAppBillingPlugin] makePurchase skuType:" + skuType + ",sku:" + sku + " --- ts:" + System.currentTimeMillis());

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(skuType)
                            .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            // Details are fetched again here rather than read from the cache, because
            // launchBillingFlow needs a ProductDetails object and subscriptions also need an offer
            // token.
            _billingClient.queryProductDetailsAsync(queryProductDetailsParams,new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            printLog("[InAppBillingPlugin] makePurchase onProductDetailsResponse:" + billingResult.getResponseCode() + " --- ts:" + System.currentTimeMillis());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (!productDetailsList.isEmpty()) {
                                    for (ProductDetails skuDetail : productDetailsList) {
                                        // Each product gets its own flow params; a subscription
                                        // must carry an offer token, and the first offer's token
                                        // is used.
                                        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                        if (skuDetail.getSubscriptionOfferDetails() != null) {
                                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(skuDetail)
                                                    .setOfferToken(skuDetail.getSubscriptionOfferDetails().get(0).getOfferToken())
                                                    .build()
                                            );
                                        } else {
                                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(skuDetail)
                                                    .build()
                                            );
                                        }
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .setObfuscatedAccountId(developerId)
                                                .setObfuscatedProfileId(developerId)
                                                .build();
                                        BillingResult launchResult = _billingClient.launchBillingFlow(_activity, billingFlowParams);
                                        if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // Marks the purchase in progress so reconnect attempts
                                            // and onResume restores wait until a non-OK update
                                            // clears it.
                                            _billingInProcess = true;
                                            if (InAppBillingPlugin.addSkuDetail(skuDetail)) {
                                                sendSkuDetailToClient(productDetailsList);
                                            }
                                            InAppBillingBridge.getInstance().callBackPurchaseStart();
                                            // Returns after the first flow that launches. Every
                                            // other path falls to the end, so a non-OK query, an
                                            // empty list or every launch failing reports
                                            // QUERY_PRODUCT_DETAIL_FAILED once.
                                            return;
                                        } else {
                                            printLog("[InAppBillingPlugin] makePurchase.queryProductDetailsAsync fail --- sku:" + sku + ",billingResult:" + launchResult.getResponseCode() + " ts:" + System.currentTimeMillis());
                                        }
                                    }
                                } else {
                                    printLog("[InAppBillingPlugin] makePurchase.queryProductDetailsAsync List<SkuDetails> list is null --- ts:" + System.currentTimeMillis());
                                }
                            } else {
                                printLog("[InAppBillingPlugin] makePurchase.queryProductDetailsAsync not OK; billingResult.getResponseCode():" + billingResult.getResponseCode() + " ts:" + System.currentTimeMillis());
                            }
                            returnErrorCodeToClient(PURCHASE_ERROR_CODE.QUERY_PRODUCT_DETAIL_FAILED, sku);
                        }
                    }
            );
        } else {
            // Reached only when initialize did not build a client: the user sees a tip based on
            // the last connect code and the game gets BILLING_CLIENT_INIT_FAILED.
            printLog("[InAppBillingPlugin] makePurchase isReady(): + _billingClient.isReady() +  connection state + _billingClient.getConnectionState()");
            alertTips();
            returnErrorCodeToClient(PURCHASE_ERROR_CODE.BILLING_CLIENT_INIT_FAILED, sku);
        }
    }

    @Override
    public boolean isSetupComplete() {
        // Returns false both before initialize and while the client is disconnected or still
        // connecting.
        if (_billingClient == null) {
            return false;
        }
        return _billingClient.isReady();
    }

    @Override
    public void loadInappAllProduct(String inappPids, String subsPids) {
        // Marks the game as ready, so product lists sent from now on reach it instead of only
        // being cached.
        _isClientReady = true;
        // Setup may have finished before the game could listen: tell it now.
        if (_billingSetupComplete) {
            InAppBillingBridge.getInstance().callBackSetupComplete();
        }
        // Ids are comma separated with no trimming, e.g. "gems_100,gems_500" becomes two ids; an
        // empty string is skipped here.
        if (!inappPids.isEmpty()) {
            querySkuDetails(Arrays.asList(inappPids.split(",")), BillingClient.ProductType.INAPP);
        }

        if (!subsPids.isEmpty()) {
            querySkuDetails(Arrays.asList(subsPids.split(",")), BillingClient.ProductType.SUBS);
        }

        // With a cache, all known products are resent at once; with none, the configured lists are
        // queried as well.
        if (!_queriedSkuDetails.isEmpty()){
            resetAllSkuDetailToClient();
        } else {
            executeWaitingQuery();
        }
        // Runs each time the game attaches so that purchases completed while it was away are
        // delivered.
        restoreOrder();
    }

    @Override
    public void restoreOrder() {
        // Without an OK setup nothing is queried; onResume and the next OK setup lead to later
        // attempts.
        if (_connectRespCode == BillingClient.BillingResponseCode.OK) {
            queryAndPatchDelivery(BillingClient.ProductType.INAPP);
            if (_isQuerySubs) {
                queryAndPatchDelivery(BillingClient.ProductType.SUBS);
                _isQuerySubs = false;
            }
        }
    }

    @Override
    public void subscription(String sku, String developerId) {
        makePurchase(sku, developerId);
    }

    @Override
    public void consume(String sku, String purchaseToken) {
        // The sku is ignored; only the token decides which purchase is consumed.
        consumeByPurchaseToken(purchaseToken);
    }

    public void consumeByPurchaseToken(final String purchaseToken) {
        // A null or empty token is only logged, and no callback reaches the game.
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            _billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull final String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 则消耗货币成功
                        printLog("[InAppBillingPlugin] onConsumeResponse.succ:::" + purchaseToken + " ts:" + System.currentTimeMillis());
                        // The token reported is the one passed in, not outToken from the reply.
                        InAppBillingBridge.getInstance().callBackConsumeComplete(purchaseToken);
                    } else {
                        // 则消耗货币失败
                        printLog("[InAppBillingPlugin] onConsumeResponse.fail:::" + purchaseToken + " result:" + billingResult.getResponseCode()
                                + " getDebugMessage: ts:" + System.currentTimeMillis());
                    }
                }
            });
        } else {
            printLog("[InAppBillingPlugin] consumeByPurchaseToken::" + purchaseToken + " ts:" + System.currentTimeMillis());
        }
    }

    public void consumeBySku(final String sku) {
        // Subscription ids are skipped, so only in-app purchases are ever consumed by sku.
        if (isSkuSubscribe(sku)) {
            // 订阅
        } else {
            QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build();
            _billingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 消耗与该sku匹配的已购商品
                        for (Purchase purchase : list) {
                            // Once a purchase lists the sku it is consumed once, and the search
                            // moves on to the next purchase.
                            for (String skuQ : purchase.getProducts()) {
                                if (skuQ.equals(sku)) {
                                    consumeByPurchaseToken(purchase.getPurchaseToken());
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the Play services check code, or -1 on an exception. The code becomes
     * SERVICE_UPDATING (18) while Play Store may be updating. The value goes into the error string.
     */
    public int isGooglePlayServicesAvailable() {
        // Stays -1 if the check throws, which then shows as -1 in the error string.
        int result = -1;
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int code = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            result = googleApiAvailability.isGooglePlayServicesAvailable(_activity, code);
            // A Play Store that may be updating is reported as SERVICE_UPDATING instead of the raw
            // result.
            if (GoogleApiAvailability.getInstance().isPlayStorePossiblyUpdating(_activity, result)) {
                result = ConnectionResult.SERVICE_UPDATING;
            }
        } catch (Exception e) {
            printLog("[InAppBillingPlugin] isGooglePlayServicesAvailable.paramInt.error:");
        }
        return result;
    }

    @Override
    public String getGooglePlayServicesVersion() {
        // Stays 0 when the package is missing or unreadable, so the returned string is then "0".
        long result = 0L;
        try {
            // From API 28 the long version code is read; older releases use the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                result = PackageInfoCompat.getLongVersionCode(_activity.getPackageManager().getPackageInfo("com.google.android.gms", 0));
            } else {
                result = _activity.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            }
        } catch (Exception e) {
            printLog("[InAppBillingPlugin] getGooglePlayServicesVersion error:");
        }

        return String.valueOf(result);
    }

    @Override
    public boolean isSupported() {
        // Same check as isSetupComplete: false until the client exists and is connected.
        if (_billingClient == null) {
            return false;
        }
        return _billingClient.isReady();
    }

    @Override
    public void onDestroy() {
        if (_billingClient != null) {
            // Ends the connection only while the client is ready; a client that is not ready is
            // left as it is.
            if (_billingClient.isReady()) {
                // when finished, close connection
                _billingClient.endConnection();
            }
        }
    }

    @Override
    public void onResume() {
        // Skips restoring while a purchase is in progress, so its result arrives through the
        // purchase listener instead of as a patch delivery.
        if (_billingSetupComplete && !_billingInProcess) {
            restoreOrder();
        }
    }

    public void alertTips() {
        // Only these four connect codes are shown as they are; any other code, including the
        // starting -20, is shown as SERVICE_UNAVAILABLE.
        if (_connectRespCode == BillingClient.BillingResponseCode.USER_CANCELED
                || _connectRespCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || _connectRespCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                || _connectRespCode == 9) {
            UtilsFunction.getInstance().alertGoogleApiTips(_connectRespCode);
        } else {
            UtilsFunction.getInstance().alertGoogleApiTips(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        }
    }

    public boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // On any result except SUCCESS it returns false, showing Google's resolution dialog when
        // the user can fix it and logging otherwise.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(_activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(_activity, resultCode, 9000);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                Log.i("AndroidNative", "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    // 打印日志
    public static void printLog(String msg) {
        // Each message goes both to logcat and to the game's log through UtilsFunction.
        Log.d("InAppBillingPlugin", msg);
        UtilsFunction.getInstance().callJavascriptPrintLog(msg);
    }

    // 上报日志
    public static void reportLog(String msg) {
        UtilsFunction.getInstance().callJavascriptReportLog(msg);
    }

    @Override
    public String getCountryCode() {
        // Returns an empty string every time.
        return "";
    }

    private void returnErrorCodeToClient(int code, String sku) {
        // NO_INTERNET_CONNECTION  CheckResultCode    _connectBillingResponseCode   billingClient.isReady()
        StringBuilder errorCode = new StringBuilder();
        // Builds "failed:" + code + "_" + Play check + "_" + connect code + "_" + client ready + "
        // " + sku, e.g. code 1 with check 0, connect 0 and a ready client for gems_100 gives
        // "failed:1_0_0_true gems_100".
        int checkResultCode = isGooglePlayServicesAvailable();
        boolean billingClientReady = _billingClient != null && _billingClient.isReady();
        errorCode.append("failed:").append(code).append("_")
                .append(checkResultCode).append("_")
                .append(_connectRespCode).append("_")
                .append(billingClientReady).append(" ")
                .append(sku);

        printLog("[InAppBillingPlugin] return: " + errorCode.toString());
        // Failures use the same callback as successful purchases, but send this plain string
        // instead of JSON.
        InAppBillingBridge.getInstance().callBackPurchaseComplete(errorCode.toString());
    }

    @Override
    public void login() {

    }
}
