/*
 * Runs Robolectric tests of the my-orders screen and of the pay order browse screen through its
 * status flow, and provides the static helpers MainTabsTest imports. The creation helpers make
 * inquiries, offers, addresses and pay orders for any user id through call(), so one test can play
 * buyer and seller by switching the UserManager login with loginAs. The status tests open
 * PayOrderBrowseActivity with an intent and tap the bar's button. They then compare the screen's
 * order status with the one the backend reports. text, list, row and textViews read what a screen
 * shows.
 */
package com.zalrerel.connector;

import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.call;
import static com.zalrerel.connector.TestSupport.loginNewUser;
import static com.zalrerel.connector.TestSupport.newPhone;
import static com.zalrerel.connector.TestSupport.register;
import static com.zalrerel.connector.TestSupport.started;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalrerel.connector.activity.MyOrderActivity;
import com.zalrerel.connector.activity.PayOrderBrowseActivity;
import com.zalrerel.connector.adapter.PagerStateAdapter;
import com.zalrerel.connector.fragment.MyOrderFragment;
import com.zalrerel.connector.pojo.CommonResponse;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My orders and the pay order, and the pay order status flow; helpers shared with MainTabsTest. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Toast text shown when the backend refuses a status change; refused() waits for it.
     */
    static final String REFUSED = "当前订单状态不能进行该操作";

    @Before
    public void setUp() throws Exception {
        backend();
    }

    // ---- helpers: state other users make at the stand-in, and reading screens

    static int id(CommonResponse r) {
        // The user id from a register or login response.
        return r.getUser().getUserId();
    }

    static void loginAs(CommonResponse r) {
        // Stores the user and the response's focus lists in UserManager, so screens built
        // afterwards act as this user and see its subscriptions.
        UserManager.doLogin(r.getUser(), r.getFocusGoodsList(), r.getFocusBrandList());
    }

    static int inquiry(int userId, String goodsCode) throws Exception {
        // Always asks for qty 100. Inbox texts and pay order totals in the tests rely on that
        // number.
        return call("inquiry/order/create", "userId", "" + userId, "goodsCode", goodsCode, "anufacturer", "Molex",
                "qty", "100", "remark", "").getAsJsonObject("order").get("orderId").getAsInt();
    }

    static int offer(int userId, int inquiryId) throws Exception {
        // The miniQty 10 and taxPrice 11.60 sent here are what the pay order screen shows as 起购量10
        // and ¥11.60.
        return call("offer/order/create", "userId", "" + userId, "inquiryOrderId", "" + inquiryId, "miniQty", "10",
                "price", "10", "taxPrice", "11.60", "deliverTimeType", "1", "postPayType", "1")
                .getAsJsonObject("offerOrder").get("orderId").getAsInt();
    }

    static int address(int userId) throws Exception {
        // The screen joins province, city, county and address with spaces, which is what the
        // detail test expects.
        return call("address/create", "userId", "" + userId, "contact", "张三", "phone", "13800000000",
                "province", "广东省", "city", "深圳市", "county", "南山区", "address", "科技园1号")
                .getAsJsonObject("address").get("addressId").getAsInt();
    }

    static PayOrder payOrder(int buyerId, int inquiryId, int offerId, int addressId) throws Exception {
        // Orders qty 100 at the offer's tax price of 11.60, so the total is 100 × 11.60 = 1160.00.
        JsonObject answer = call("pay/order/create", "userId", "" + buyerId, "inquiryOrderId", "" + inquiryId,
                "offerOrderId", "" + offerId, "addressId", "" + addressId, "qty", "100", "payUnitName", "深圳某公司");
        // Gson maps the answer's "order" object onto PayOrder, so tests can read its id and
        // status.
        return new Gson().fromJson(answer.get("order"), PayOrder.class);
    }

    /** A new pay order (status 0) of buyer from seller: inquiry, offer, address, order. */
    static PayOrder newOrder(int buyerId, int sellerId, String goodsCode) throws Exception {
        int inquiryId = inquiry(buyerId, goodsCode);
        // The buyer owns the inquiry and the address; the seller supplies the offer.
        return payOrder(buyerId, inquiryId, offer(sellerId, inquiryId), address(buyerId));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of a fragment once it holds at least n rows. */
    static RecyclerView list(Fragment fragment, int n) throws Exception {
        // swipe_target is the list view id used by every list fragment these tests read.
        RecyclerView rv = fragment.getView().findViewById(R.id.swipe_target);
        // The adapter is set and filled asynchronously, so both its presence and the row count are
        // polled.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // A RecyclerView makes no view holders until it is measured and laid out. Without this
        // step findViewHolderForAdapterPosition returns null, and a position beyond the rows that
        // fit in 1080×1920 does too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects every TextView under the view depth-first, in child order. A TextView's own
     * children are not searched, since it is not a ViewGroup.
     */
    static List<TextView> textViews(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static PayOrderBrowseActivity screen(PayOrder order, int isBuyer) {
        // Opens the browse screen the way a list cell does: browse type, the side as isBuyer, and
        // the order as "param".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PayOrderBrowseActivity.class).putExtra("type", PayOrderBrowseActivity.TYPE_BROWSE)
                .putExtra("isBuyer", isBuyer).putExtra("param", order);
        return Robolectric.buildActivity(PayOrderBrowseActivity.class, intent).setup().get();
    }

    /** The status text and the bar's button (null: the bar is hidden). */
    private static void shows(PayOrderBrowseActivity screen, String status, String button) {
        assertEquals(status, text(screen.getWindow().getDecorView(), R.id.tvStatus));
        View bar = screen.findViewById(R.id.poStatusBar);
        // A null button means the bar must be GONE; otherwise it must be visible with that label.
        assertEquals(button == null ? View.GONE : View.VISIBLE, bar.getVisibility());
        if (button != null) {
            assertEquals(button, text(bar, R.id.tvButton));
        }
    }

    /** Taps the bar's button and waits for the answer to move the order to the status. */
    private static void act(PayOrderBrowseActivity screen, int status) throws Exception {
        screen.findViewById(R.id.tvButton).performClick();
        // The screen updates its own order once the answer arrives; the backend is then checked to
        // agree.
        waitUntil(() -> screen.getPayOrder().getStatus() == status);
        assertEquals(status, (int) backend().payOrderStatus(screen.getPayOrder().getOrderId()));
    }

    /** The side without a button sends its action anyway: the stand-in refuses, the app toasts. */
    private static void refused(PayOrderBrowseActivity screen) throws Exception {
        // The status before the tap, to show afterwards that nothing changed.
        int status = backend().payOrderStatus(screen.getPayOrder().getOrderId());
        // Clears earlier toasts, so a REFUSED toast from a previous step cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.tvButton).performClick();
        waitUntil(() -> ShadowToast.showedToast(REFUSED));
        assertEquals(status, (int) backend().payOrderStatus(screen.getPayOrder().getOrderId()));
    }

    // ---- jobs

    /** Buy and sell segments, the five status titles, PayOrderCell rows and their links; re-created, no list is added twice. */
    @Test
    public void myOrdersListBuyAndSellOrders() throws Exception {
        CommonResponse me = loginNewUser();
        CommonResponse other = register(newPhone());
        // One order where this user buys and, next, one where it sells, so each segment has one
        // row.
        PayOrder bought = newOrder(id(me), id(other), "MO" + id(me));
        newOrder(id(other), id(me), "MS" + id(me));
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity activity = controller.get();

        // The buy segment (isBuyer 1) is the one shown on launch.
        MyOrderFragment buy = shownOrderFragment(activity, 1);
        List<String> titles = new ArrayList<>();
        for (TextView title : textViews(buy.getView().findViewById(R.id.indicator), new ArrayList<>())) {
            titles.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("全部", "待确认", "待付款", "待发货", "待收货"), titles);
        ViewPager pager = buy.getView().findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof PagerStateAdapter);
        // allPage picks the pager child that has no "status" argument, which is the "all" page.
        View cell = row(list(allPage(buy), 1), 0);
        assertEquals("MO" + id(me), text(cell, R.id.tvNo));
        assertEquals("等待卖家确认", text(cell, R.id.tvStatus));
        assertEquals("取消订单", text(cell, R.id.btnStatus));
        cell.performClick();
        Intent open = started(activity, PayOrderBrowseActivity.class);
        // A cell opens the browse screen with type 1, as the buyer, for the tapped order.
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals(1, open.getIntExtra("isBuyer", -1));
        assertEquals(bought.getOrderId(), ((PayOrder) open.getSerializableExtra("param")).getOrderId());

        // Tapping the third indicator title moves the pager to page 2.
        textViews(buy.getView().findViewById(R.id.indicator), new ArrayList<>()).get(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // The sell segment shows the isBuyer 0 fragment; the buy fragment is only hidden.
        activity.findViewById(R.id.rbOrderSell).performClick();
        MyOrderFragment sell = shownOrderFragment(activity, 0);
        assertTrue(buy.isHidden());
        cell = row(list(allPage(sell), 1), 0);
        assertEquals("MS" + id(me), text(cell, R.id.tvNo));
        assertEquals("等待确认", text(cell, R.id.tvStatus));
        assertEquals("确认订单", text(cell, R.id.btnStatus));

        controller.recreate(); // as on rotation: the manager restores both lists
        shownOrderFragment(controller.get(), 0);
        // Exactly two top-level fragments after re-creation: the restored buy and sell lists.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
    }

    private static MyOrderFragment shownOrderFragment(MyOrderActivity activity, int isBuyer) throws Exception {
        MyOrderFragment[] found = new MyOrderFragment[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The "isBuyer" argument tells the buy and sell lists apart; the last match wins.
                if (f.isAdded() && !f.isHidden() && f.getArguments().getInt("isBuyer") == isBuyer) {
                    found[0] = (MyOrderFragment) f;
                }
            }
            // Also waits for the view, since callers read it right away.
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    private static Fragment allPage(MyOrderFragment orders) throws Exception {
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                // Skips null entries in the child list and pages whose views are not made yet.
                if (f != null && !f.getArguments().containsKey("status") && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The details, copying the order number, and a buyer's cancel at status 0. */
    @Test
    public void payOrderShowsDetailsCopiesAndCancels() throws Exception {
        CommonResponse buyer = loginNewUser();
        CommonResponse seller = register(newPhone());
        PayOrder order = newOrder(id(buyer), id(seller), "PO" + id(buyer));
        // Opened as the buyer, whose screen offers a cancel at status 0.
        PayOrderBrowseActivity screen = screen(order, 1);
        View root = screen.getWindow().getDecorView();

        assertEquals(order.getOrderNo(), text(root, R.id.tvOrderNo));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(root, R.id.tvAddress));
        assertEquals("张三", text(root, R.id.tvContact));
        assertEquals("PO" + id(buyer), text(root, R.id.tvNo));
        // 11.60 per unit and a minimum of 10 come from the offer; 100 units make ¥1160.00 for both
        // totals.
        assertEquals("¥11.60", text(root, R.id.tvTaxPrice));
        assertEquals("起购量10", text(root, R.id.tvMiniQty));
        assertEquals("100", text(root, R.id.tvQty));
        assertEquals("¥1160.00", text(root, R.id.tvTotalPrice));
        assertEquals("¥1160.00", text(root, R.id.tvNeedTotalPrice));
        assertEquals("深圳某公司", text(root, R.id.tvPayUnitName));

        // The copy link puts the order number on the clipboard and shows a toast.
        root.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.getOrderNo(), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        shows(screen, "等待卖家确认", "取消订单");
        // Cancelling moves the order to status -1, after which the bar is hidden.
        act(screen, -1);
        shows(screen, "订单已取消", null);
    }

    // ---- rules

    /**
     * The status flow 0 -> 6 -> (5 ->) 1 -> 2 -> (3 -> 4 ->) 7, each step by the side whose button
     * shows (seller screens isBuyer 0, buyer screens isBuyer 1), the other side refused.
     */
    @Test
    public void payOrderStatusFlowBySide() throws Exception {
        // Neither user is logged in at first; loginAs switches the acting side before each screen
        // is built.
        CommonResponse buyer = register(newPhone());
        CommonResponse seller = register(newPhone());
        PayOrder order = newOrder(id(buyer), id(seller), "FL" + id(buyer));

        loginAs(seller);
        PayOrderBrowseActivity sell = screen(order, 0);
        shows(sell, "等待确认", "确认订单");
        // The seller confirms: status 0 becomes 6, and the seller's bar hides until the buyer
        // pays.
        act(sell, 6);
        shows(sell, "等待买家付款", null);
        refused(sell);

        loginAs(buyer);
        // Built from the order the seller's screen holds, which already carries status 6.
        PayOrderBrowseActivity buy = screen(sell.getPayOrder(), 1);
        shows(buy, "等待付款", "付款");
        // Paying moves 6 to 1; the seller ships next (1 to 2), then the buyer confirms receipt (2
        // to 7).
        act(buy, 1);
        shows(buy, "等待卖家发货", null);
        refused(buy);

        loginAs(seller);
        sell = screen(buy.getPayOrder(), 0);
        shows(sell, "等待发货", "发货");
        act(sell, 2);
        shows(sell, "等待买家收货", null);
        refused(sell);

        loginAs(buyer);
        buy = screen(sell.getPayOrder(), 1);
        shows(buy, "卖家已发货", "确认收货");
        act(buy, 7);
        shows(buy, "订单已完成", null);
        refused(buy);

        loginAs(seller);
        // At status 7 neither side has a button, and the seller's action is still refused.
        sell = screen(buy.getPayOrder(), 0);
        shows(sell, "订单已完成", null);
        refused(sell);
    }
}
