/*
 * Walks the pay module through one ordered test on a started game: init and availability, a pay
 * refused before login, a product query against the channels the backend lists, pay calls that
 * GOOGLE's module handles alone, and then a failing query and a query with no callback. Later
 * steps depend on earlier ones: the logged-in user must own the paid order, and the backend
 * properties set for the query stay in force for the pay calls.
 */
package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.GooglePayStub;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1-3: pay init and availability, the product query, and pay calls that need no pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final BackendStub backend = TestHost.backend();
    private ExampleGameActivity game;

    @Test
    public void initQueryAndPayOnTheOneChannel() {
        game = TestHost.startGame();
        TestHost.Recorder<WAResult> init = new TestHost.Recorder<>();
        // Called again after startGame has already initialised the module; the callback still
        // reports success with code 200.
        WAPayProxy.initialize(game, init);
        assertTrue(init.await().success);
        assertEquals(200, init.code);
        assertTrue(WAPayProxy.isPayServiceAvailable(game));

        // The code is read without waiting: before any login the refusal comes back before pay
        // returns.
        assertEquals(-202, pay("coin_60").code);
        TestHost.Recorder<WALoginResult> login = TestHost.login(game, "WINGA", null);
        assertTrue(login.success);

        // This host has no BAIDU pay module and CLOSED is closed: GOOGLE is the one channel left.
        backend.data.setProperty("payChannels", "GOOGLE,BAIDU,CLOSED");
        backend.data.setProperty("payChannel.BAIDU", "3|1|1");
        backend.data.setProperty("payChannel.CLOSED", "4|2|0");
        TestHost.Recorder<WASkuResult> query = new TestHost.Recorder<>();
        WAPayProxy.queryInventory(query);
        assertEquals(200, query.await().code);
        List<String> skus = new ArrayList<>();
        for (WASkuDetails sku : query.result.getSkuList()) {
            skus.add(sku.getSku() + "/" + sku.getVirtualCoinAmount());
        }
        // Each entry is sku/virtualCoinAmount, and the list must match in this order.
        assertEquals(Arrays.asList("coin_60/60", "coin_300/300"), skus);
        // The GOOGLE module is asked for its store's prices of these products.
        TestHost.await(() -> googleProducts().containsAll(Arrays.asList("coin_60", "coin_300")));

        // The one GOOGLE channel goes straight to its module, which answers unpaid.
        TestHost.Recorder<WAPurchaseResult> unpaid = pay("coin_60");
        assertEquals(400, unpaid.code);
        // With a single usable channel no pay dialog is shown, so Robolectric has recorded no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // The same call made at once, with no clock advance, is refused with -509; nextSecond
        // moves the main looper clock one second before each following call.
        assertEquals(-509, pay("coin_60").code);
        nextSecond();
        // An empty product id and an unknown one each fail with 400.
        assertEquals(400, pay("").code);
        nextSecond();
        assertEquals(400, pay("coin_9").code);
        nextSecond();

        // Makes GOOGLE's next purchase succeed as order G-1 for 990000 micros, which the backend
        // then records against the user.
        GooglePayStub.setNextPurchase("G-1", 990000);
        TestHost.Recorder<WAPurchaseResult> paid = pay("coin_60").await();
        assertTrue(paid.success);
        assertEquals("G-1", paid.result.getData());
        BackendStub.Order order = backend.orders.get("G-1");
        assertEquals("GOOGLE", order.channel);
        assertEquals(login.result.getUserId(), order.userId);
        assertEquals(990000, order.payAmountMicros);

        // One forced failure of the products request turns the query's answer into 400.
        backend.faults.put("/v2/pay/products.do", 1);
        query = new TestHost.Recorder<>();
        WAPayProxy.queryInventory(query);
        assertEquals(400, query.await().code);

        // A query without a callback still asks the modules for their store's prices.
        backend.data.setProperty("products", "coin_60,coin_300,coin_900");
        backend.data.setProperty("product.coin_900", "900 Gold|A hoard of 900 gold|900|9990000|USD");
        // With no callback, only the await below shows the effect: it passes once the GOOGLE
        // module has been given coin_900.
        WAPayProxy.queryInventory(null);
        TestHost.await(() -> googleProducts().contains("coin_900"));
    }

    private TestHost.Recorder<WAPurchaseResult> pay(String productId) {
        TestHost.Recorder<WAPurchaseResult> pay = new TestHost.Recorder<>();
        // Returns the recorder without waiting; callers read code directly where the answer
        // arrives before pay returns, and await otherwise.
        WAPayProxy.pay(game, productId, "ext", pay);
        return pay;
    }

    private static void nextSecond() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> googleProducts() {
        TestHost.Recorder<WASkuResult> inventory = new TestHost.Recorder<>();
        // A fresh GooglePayStub sees the products given to the SDK's instance, and its answer is
        // read at once, so queryInventory answers here before it returns.
        new GooglePayStub().queryInventory(inventory);
        List<String> skus = new ArrayList<>();
        for (WASkuDetails sku : inventory.result.getSkuList()) {
            skus.add(sku.getSku());
        }
        return skus;
    }
}
