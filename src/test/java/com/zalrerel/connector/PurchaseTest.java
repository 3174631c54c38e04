/*
 * Robolectric tests drive the buying and quoting screens end to end against the BackendServer
 * handle from TestSupport. A buyer publishes or edits an inquiry, finishes it, picks a received
 * offer and confirms an order with a chosen address, while a seller quotes on another user's
 * inquiry and reviews their own quotes. Each test logs in a fresh user, starts activities with the
 * intent extras the app builds, and checks the next started intent, activity results and view
 * text. Activity results are handed back by hand with receiveResult, and paging is driven by touch
 * events on the SwipeToLoadLayout. Other users' inquiries and offers are created by direct backend
 * calls.
 */
package com.zalrerel.connector;

import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.call;
import static com.zalrerel.connector.TestSupport.start;
import static com.zalrerel.connector.TestSupport.started;
import static com.zalrerel.connector.TestSupport.loginNewUser;
import static com.zalrerel.connector.TestSupport.newPhone;
import static com.zalrerel.connector.TestSupport.register;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zalrerel.connector.activity.AddressEditActivity;
import com.zalrerel.connector.activity.AddressLevelActivity;
import com.zalrerel.connector.activity.BrandActivity;
import com.zalrerel.connector.activity.MainActivity;
import com.zalrerel.connector.activity.MyAddressActivity;
import com.zalrerel.connector.activity.MyOrderActivity;
import com.zalrerel.connector.activity.MyPurchaseActivity;
import com.zalrerel.connector.activity.OrderDetailActivity;
import com.zalrerel.connector.activity.PayOrderBrowseActivity;
import com.zalrerel.connector.activity.PublishPurchaseActivity;
import com.zalrerel.connector.activity.PurchaseDetailActivity;
import com.zalrerel.connector.activity.QuoteDetailActivity;
import com.zalrerel.connector.activity.QuoteListActivity;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.pojo.vo.Address;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.pojo.vo.User;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.InquiryOrderItemView;
import com.zalrerel.connector.widget.InquiryOrderOfferItem;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying (publish, my purchases, detail, order confirm, addresses) and quoting. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Tests read inquiry status, pay order status and offer counts from this handle to check what
     * a screen's request changed on the server.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Fetched before every test so each test can query the server state its screens changed.
        backend = backend();
    }

    /** The find tab's shortcuts open publish (ADD), my purchases and my orders. */
    @Test
    public void findTabShortcutsOpenPurchaseScreens() throws Exception {
        // A fresh user per test keeps own-list counts exact: one published inquiry gives exactly
        // one row in my purchases.
        loginNewUser();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drains the messages MainActivity posted to the main looper during setup before any
        // shortcut is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.quickPurchase).performClick();
        // started checks that the next started intent targets the given class and returns it; the
        // publish shortcut must carry the ADD type, the add mode whose title the next test checks.
        Intent publish = started(main, PublishPurchaseActivity.class);
        assertEquals(AppConstants.ADD, publish.getIntExtra("type", -1));
        main.findViewById(R.id.quickRequest1).performClick();
        started(main, MyPurchaseActivity.class);
        main.findViewById(R.id.quickOrder).performClick();
        started(main, MyOrderActivity.class);
    }

    /** Brand from sku/search, then picked in BrandActivity; submit creates and opens the progress detail; back pops to root. */
    @Test
    public void publishPurchaseCreatesInquiryAndOpensProgressDetail() throws Exception {
        loginNewUser();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PublishPurchaseActivity publish = start(PublishPurchaseActivity.class, typed(PublishPurchaseActivity.class,
                AppConstants.ADD, null));
        // Add mode sets the publish title; modify mode sets a different one in the next test.
        assertEquals("发布求购", text(publish, R.id.tvTitle));
        type(publish, R.id.etGoodsCode, "43045-0412");
        // Typing a goods code fills the brand field asynchronously from a lookup, so the test
        // waits rather than asserting at once.
        waitUntil(() -> "Molex".equals(text(publish, R.id.etBrand)));

        publish.findViewById(R.id.etBrand).performClick();
        // Tapping the brand field starts BrandActivity for a result instead of editing the text in
        // place.
        Intent pick = startedForResult(publish, BrandActivity.class);
        BrandActivity brands = start(BrandActivity.class, pick);
        // Waits for the first page of 20 brands and taps the third row; BrandActivity finishes at
        // once with result code 1.
        rows(brands.findViewById(R.id.swipe_target), 20).get(2).performClick();
        assertTrue(brands.isFinishing());
        assertEquals(1, shadowOf(brands).getResultCode());
        // After the result is handed back, the brand field shows the picked brand in place of the
        // one looked up from the code.
        shadowOf(publish).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("Amphenol", text(publish, R.id.etBrand));

        type(publish, R.id.etQty, "100");
        type(publish, R.id.etRemark, "原装");
        publish.findViewById(R.id.btnSubmit).performClick();
        // Submitting opens the detail in progress mode with the created inquiry as param, and the
        // backend has stored it with status 0.
        Intent next = started(publish, PurchaseDetailActivity.class);
        assertEquals((int) PurchaseDetailActivity.TYPE_PROGRESS, next.getIntExtra("type", -1));
        InquiryOrder order = (InquiryOrder) next.getSerializableExtra("param");
        assertEquals("43045-0412", order.getGoodsCode());
        assertEquals("Amphenol", order.getAnufacturer());
        assertEquals(100, (int) order.getQty());
        assertEquals(0, (int) backend.inquiryStatus(order.getOrderId()));

        PurchaseDetailActivity detail = start(PurchaseDetailActivity.class, next);
        // Back from the progress detail unwinds to the root: both the detail and the publish
        // editor finish while MainActivity stays.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertTrue(publish.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** btnModify opens the editor in MODIFY mode; submitting updates the same inquiry. */
    @Test
    public void modifyUpdatesTheSameInquiry() throws Exception {
        loginNewUser();
        InquiryOrder order = publish("43045-0412", "10");
        MyPurchaseActivity list = start(MyPurchaseActivity.class, new Intent(app(), MyPurchaseActivity.class));
        // The list holds only the inquiry just published, so its single row is the one to modify.
        InquiryOrderItemView row = (InquiryOrderItemView) rows(list.findViewById(R.id.swipe_target), 1).get(0);
        row.getBtnModify().performClick();
        Intent modify = started(list, PublishPurchaseActivity.class);
        assertEquals(AppConstants.MODIFY, modify.getIntExtra("type", -1));

        // In modify mode the editor is prefilled from the inquiry: the code and the quantity 10 as
        // published.
        PublishPurchaseActivity edit = start(PublishPurchaseActivity.class, modify);
        assertEquals("修改求购", text(edit, R.id.tvTitle));
        assertEquals("43045-0412", text(edit, R.id.etGoodsCode));
        assertEquals("10", text(edit, R.id.etQty));
        type(edit, R.id.etQty, "25");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Saving a modification opens the detail in editing mode rather than progress mode and
        // keeps the order id, so the backend updated the inquiry instead of creating a second one.
        Intent next = started(edit, PurchaseDetailActivity.class);
        assertEquals((int) PurchaseDetailActivity.TYPE_EDITING, next.getIntExtra("type", -1));
        InquiryOrder updated = (InquiryOrder) next.getSerializableExtra("param");
        assertEquals(order.getOrderId(), updated.getOrderId());
        assertEquals(25, (int) updated.getQty());

        // A fresh list start reloads from the backend; the row's count of 25 shows the change was
        // stored, not just carried in the intent.
        MyPurchaseActivity again = start(MyPurchaseActivity.class, new Intent(app(), MyPurchaseActivity.class));
        RecyclerView rv = again.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<View> rows = rows(rv, 1);
        assertEquals("25", text(rows.get(0), R.id.tvIOCount));
    }

    /** My purchases lists the inquiry, btnFinish completes it at the stand-in (a failed request shows it open again), a row opens the detail; paging. */
    @Test
    public void myPurchasesFinishAndOpenDetail() throws Exception {
        loginNewUser();
        InquiryOrder order = publish("XT60", "40");
        MyPurchaseActivity list = start(MyPurchaseActivity.class, new Intent(app(), MyPurchaseActivity.class));
        InquiryOrderItemView row = (InquiryOrderItemView) rows(list.findViewById(R.id.swipe_target), 1).get(0);
        // The row shows the code, the brand the lookup filled in for it, and the open status text.
        assertEquals("XT60", text(row, R.id.tvIONo));
        assertEquals("AMASS", text(row, R.id.tvIOBrand));
        assertEquals("报价中", text(row, R.id.tvIOStatus));

        // The configured server address is kept so it can be restored after forcing a failed
        // request.
        String baseUrl = System.getProperty("connector.baseUrl");
        // Binding port 0 takes a free local port; closing it leaves nothing listening there, so
        // requests to that address are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("connector.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            // Finishing while the server is unreachable must leave the row showing the open
            // status.
            row.getBtnFinish().performClick();
            waitUntil(() -> "报价中".equals(text(row, R.id.tvIOStatus)));
        } finally {
            // Restored in finally so a failed wait does not leave later requests pointed at the
            // closed port.
            System.setProperty("connector.baseUrl", baseUrl);
        }
        row.getBtnFinish().performClick();
        // With the working address back, finishing moves the inquiry to status 1 on the backend.
        waitUntil(() -> Integer.valueOf(1).equals(backend.inquiryStatus(order.getOrderId())));
        // A finished row swaps its edit toolbar for the republish bar.
        assertEquals(View.VISIBLE, row.findViewById(R.id.llIORepublicBar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llIOToolbar).getVisibility());

        // Tapping the row body, not a button, opens the owner's detail in editing mode for the
        // same inquiry.
        row.performClick();
        Intent detail = started(list, PurchaseDetailActivity.class);
        assertEquals((int) PurchaseDetailActivity.TYPE_EDITING, detail.getIntExtra("type", -1));
        assertEquals(order.getOrderId(), ((InquiryOrder) detail.getSerializableExtra("param")).getOrderId());

        // Twenty more inquiries for the logged-in user, made directly on the backend, give 21 in
        // all: a full page of 20 plus one on the next page.
        for (int i = 0; i < 20; i++) {
            othersInquiry(UserManager.getUserId(), "XT60-" + i);
        }
        // The list only sees them after a refresh: refreshToPage0 waits for 20 rows, then
        // load-more must reach 21 and stop.
        refreshToPage0(list);
        loadMoreStopsAtLastPage(list, 21);
    }

    /** Offers listed, a checked offer opens the order confirm (nothing checked orders nothing); read-only quotes. */
    @Test
    public void purchaseDetailOrdersCheckedOfferAndReadOnlyQuotes() throws Exception {
        loginNewUser();
        InquiryOrder order = publish("NL4FX", "30");
        // Two different sellers quote with minimum quantities 10 and 20; the first offer is kept
        // to compare against what gets ordered.
        User seller = register(newPhone()).getUser();
        OfferOrder offer = offer(seller.getUserId(), order.getOrderId(), "10");
        offer(register(newPhone()).getUser().getUserId(), order.getOrderId(), "20");

        // Editing mode is the owner's view: buyer header, order button and the list of offers.
        PurchaseDetailActivity detail = start(PurchaseDetailActivity.class, typed(PurchaseDetailActivity.class,
                PurchaseDetailActivity.TYPE_EDITING, order));
        View header = detail.findViewById(R.id.iohBuyOrderHeader);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("NL4FX", text(header, R.id.tvOONo));
        assertEquals("30", text(header, R.id.tvOOCount));
        assertEquals("立即下单", text(detail, R.id.btnSubmit));
        RecyclerView offers = detail.findViewById(R.id.swipe_target);
        // Two offers load; the first row belongs to the first seller.
        InquiryOrderOfferItem row = (InquiryOrderOfferItem) rows(offers, 2).get(0);
        assertEquals(seller.getNickName(), text(row, R.id.tvProvider));

        // With no offer checked, the order button starts nothing.
        detail.findViewById(R.id.btnSubmit).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Tapping a row checks its box, which selects that offer for ordering.
        row.performClick();
        assertTrue(row.getCbOffer().isChecked());
        // the checked row's view is reused for the other offer: the first stays selected
        offers.getAdapter().bindViewHolder(offers.getChildViewHolder(row), 1);
        assertFalse(row.getCbOffer().isChecked());
        detail.findViewById(R.id.btnSubmit).performClick();
        // The confirm screen receives the checked offer and the inquiry under the offer and
        // inquiry keys, the same shape orderIntent builds.
        Intent confirm = started(detail, OrderDetailActivity.class);
        assertEquals(offer.getOrderId(), ((OfferOrder) confirm.getSerializableExtra("offer")).getOrderId());
        assertEquals(order.getOrderId(), ((InquiryOrder) confirm.getSerializableExtra("inquiry")).getOrderId());

        // An inquiry from a third user opened read-only shows the seller header and a quote button
        // that opens the quote screen in edit mode with that inquiry as param.
        InquiryOrder others = othersInquiry(register(newPhone()).getUser().getUserId(), "NC3MXX");
        PurchaseDetailActivity readOnly = start(PurchaseDetailActivity.class, typed(PurchaseDetailActivity.class,
                PurchaseDetailActivity.TYPE_READONLY, others));
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.iohSellOrderHeader).getVisibility());
        assertEquals("立即报价", text(readOnly, R.id.btnSubmit));
        readOnly.findViewById(R.id.btnSubmit).performClick();
        Intent quote = started(readOnly, QuoteDetailActivity.class);
        assertEquals((int) QuoteDetailActivity.TYPE_EDIT, quote.getIntExtra("type", -1));
        assertEquals(others.getOrderId(), ((InquiryOrder) quote.getSerializableExtra("param")).getOrderId());
    }

    /** Default address, another picked in MyAddressActivity, qty and total, pay/order/create, then the pay order. */
    @Test
    public void orderConfirmCreatesPayOrder() throws Exception {
        loginNewUser();
        InquiryOrder order = publish("221-412", "100");
        // One offer with minimum quantity 50 and tax price 11.60 drives the stepping and totals
        // below.
        OfferOrder offer = offer(register(newPhone()).getUser().getUserId(), order.getOrderId(), "50");
        saveAddress(newAddressEdit(), "张三");
        saveAddress(newAddressEdit(), "李四"); // the app saves every address as the default

        // Code and brand come from the inquiry and the tax price from the offer; the address loads
        // asynchronously and is the last saved one, as it is the default.
        OrderDetailActivity confirm = start(OrderDetailActivity.class, orderIntent(order, offer));
        assertEquals("221-412", text(confirm, R.id.tvNo));
        assertEquals("WAGO", text(confirm, R.id.tvBrand));
        assertEquals("¥11.60", text(confirm, R.id.tvTaxPrice));
        waitUntil(() -> "李四".equals(text(confirm, R.id.tvName)));

        confirm.findViewById(R.id.ahvAddress).performClick();
        // The address header opens MyAddressActivity for a result; that list puts the default
        // first, so row 1 is the earlier address.
        Intent pick = startedForResult(confirm, MyAddressActivity.class);
        MyAddressActivity addresses = start(MyAddressActivity.class, pick);
        rows(addresses.findViewById(R.id.swipe_target), 2).get(1).performClick();
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(confirm, R.id.tvName));

        // Typing 120 recomputes the total as 120 x 11.60 = 1392.00.
        type(confirm, R.id.etQty, "120");
        assertEquals("1392.00", text(confirm, R.id.tvTotalPrice));
        // The plus button steps from 120 to the next multiple of the minimum 50, which is 150,
        // giving 150 x 11.60 = 1740.00.
        confirm.findViewById(R.id.ivAdd).performClick();
        assertEquals("150", text(confirm, R.id.etQty));
        assertEquals("1740.00", text(confirm, R.id.tvTotalPrice));

        confirm.findViewById(R.id.btnSubmit).performClick();
        // Submitting creates the pay order on the backend with status 0 and opens its browse
        // screen as buyer (isBuyer 1), carrying the stepped quantity and the picked address.
        Intent browse = started(confirm, PayOrderBrowseActivity.class);
        assertEquals(1, browse.getIntExtra("isBuyer", -1));
        PayOrder pay = (PayOrder) browse.getSerializableExtra("param");
        assertEquals(150, (int) pay.getQty());
        assertEquals("张三", pay.getAddress().getContact());
        assertEquals(0, (int) backend.payOrderStatus(pay.getOrderId()));
    }

    /** The list shows the default first; tvRight adds an address with an area from the picker; a row tap returns it. */
    @Test
    public void addressesAddWithAreaAndPick() throws Exception {
        loginNewUser();
        saveAddress(newAddressEdit(), "张三");
        MyAddressActivity list = start(MyAddressActivity.class, new Intent(app(), MyAddressActivity.class));
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        // Waits for the one saved address to load before adding another.
        rows(rv, 1);

        list.findViewById(R.id.tvRight).performClick();
        // The right title button starts the editor for a result with type 0, the new-address mode.
        Intent add = startedForResult(list, AddressEditActivity.class);
        assertEquals(0, add.getIntExtra("type", -1));
        AddressEditActivity edit = start(AddressEditActivity.class, add);
        edit.findViewById(R.id.tvHintArea).performClick();
        // The area field starts the level picker; one tap per level walks province, city, county
        // and street, after which the picker finishes with the address.
        Intent area = startedForResult(edit, AddressLevelActivity.class);
        AddressLevelActivity level = start(AddressLevelActivity.class, area);
        for (String name : new String[]{"广东省", "深圳市", "南山区", "粤海街道"}) {
            tapRow(level, name);
        }
        shadowOf(edit).receiveResult(area, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
        // The area text joins the four names with line breaks, and the hint is hidden once an area
        // is set.
        assertEquals("广东省\n深圳市\n南山区\n粤海街道", text(edit, R.id.tvArea));
        assertEquals(View.GONE, edit.findViewById(R.id.tvHintArea).getVisibility());
        saveAddress(edit, "李四");

        // Handing the editor's result back makes the list reload, now with two rows.
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        List<View> rows = rows(rv, 2);
        // The new address is default and first; its address line joins province, city and county
        // with the detail text by spaces, leaving out the street, and only the default row shows
        // its marker.
        assertEquals("李四", text(rows.get(0), R.id.tvName));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(rows.get(0), R.id.tvAddress));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tvDefault).getVisibility());
        assertEquals("张三", text(rows.get(1), R.id.tvName));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tvDefault).getVisibility());

        // Tapping a row ends the list with result 1 and returns the tapped address, with the id
        // the backend assigned, under the address key.
        rows.get(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        Address picked = (Address) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("张三", picked.getContact());
        assertNotNull(picked.getAddressId());
    }

    /** Tax price = price x 1.16; offer/order/create; "报价成功" dialog whose button pops to root. */
    @Test
    public void quoteCreatesOfferAndPopsToRoot() throws Exception {
        loginNewUser();
        // MainActivity is the root that the success dialog's button should return to.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        InquiryOrder inquiry = othersInquiry(register(newPhone()).getUser().getUserId(), "XT30U");
        // the user leaves while the quote is sent: its answer shows no dialog on the closed screen
        InquiryOrder left = othersInquiry(register(newPhone()).getUser().getUserId(), "XT30L");
        // This quote screen is built through a controller so it can be destroyed while its request
        // is still pending.
        ActivityController<QuoteDetailActivity> leaving = Robolectric.buildActivity(QuoteDetailActivity.class,
                typed(QuoteDetailActivity.class, QuoteDetailActivity.TYPE_EDIT, left)).setup();
        submitQuote(leaving.get(), "10", R.id.rbTime0);
        // polled without running the main looper, so the answer waits there until the screen is gone
        for (int i = 0; i < 1000 && backend.inquiryOfferCount(left.getOrderId()) == 0; i++) {
            Thread.sleep(10);
        }
        // Destroying the screen before the main looper runs means the queued answer arrives after
        // it is gone; settle then delivers that answer.
        leaving.pause().stop().destroy();
        settle();
        // No dialog exists at this point, so the dialog found below belongs to the second quote.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Price 10 gives a tax price of 10 x 1.16 = 11.60 on the quote screen.
        QuoteDetailActivity quote = quote(inquiry, "10", R.id.rbTime0);
        assertEquals("XT30U", text(quote, R.id.tvOONo));
        assertEquals("11.60", text(quote, R.id.tvTaxPrice));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报价成功", shadowOf(dialog).getMessage().toString());
        // The dialog's button pops back to MainActivity, and the backend holds exactly one offer
        // for this inquiry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quote.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(1, (int) backend.inquiryOfferCount(inquiry.getOrderId()));
    }

    /** My quotes lists offer/order/list; a row opens the quote read-only with only its delivery type shown; paging. */
    @Test
    public void myQuotesOpenReadOnlyQuote() throws Exception {
        loginNewUser();
        InquiryOrder inquiry = othersInquiry(register(newPhone()).getUser().getUserId(), "MR30");
        // Price 12.5 with the third delivery option; the read-only view below shows 12.5 x 1.16 =
        // 14.50.
        quote(inquiry, "12.5", R.id.rbTime2);
        QuoteListActivity list = start(QuoteListActivity.class, new Intent(app(), QuoteListActivity.class));
        View row = rows(list.findViewById(R.id.swipe_target), 1).get(0);
        assertEquals("MR30", text(row, R.id.tvOONo));
        row.performClick();
        // Rows open the quote in read mode with the OfferOrder as param, not the inquiry.
        Intent read = started(list, QuoteDetailActivity.class);
        assertEquals((int) QuoteDetailActivity.TYPE_READ, read.getIntExtra("type", -1));
        assertTrue(read.getSerializableExtra("param") instanceof OfferOrder);

        QuoteDetailActivity detail = start(QuoteDetailActivity.class, read);
        assertEquals("MR30", text(detail.findViewById(R.id.oohOfferOrderHeader), R.id.tvOONo));
        // Read mode shows prices with a currency sign and two decimals, disables the price field
        // and hides the submit button.
        assertEquals("¥12.50", text(detail, R.id.edPrice));
        assertFalse(detail.findViewById(R.id.edPrice).isEnabled());
        assertEquals("¥14.50", text(detail, R.id.tvTaxPrice));
        assertEquals(View.GONE, detail.findViewById(R.id.btnSubmit).getVisibility());
        // Only the stored delivery option stays visible and checked; the other three are hidden.
        int[] times = {R.id.rbTime0, R.id.rbTime1, R.id.rbTime2, R.id.rbTime3};
        for (int id : times) {
            RadioButton rb = detail.findViewById(id);
            assertEquals(id == R.id.rbTime2 ? View.VISIBLE : View.GONE, rb.getVisibility());
        }
        assertTrue(((RadioButton) detail.findViewById(R.id.rbTime2)).isChecked());

        // Twenty more offers by the logged-in user on a fourth user's inquiries bring the quote
        // list to 21.
        int buyer = register(newPhone()).getUser().getUserId();
        for (int i = 0; i < 20; i++) {
            offer(UserManager.getUserId(), othersInquiry(buyer, "MR" + i).getOrderId(), "10");
        }
        refreshToPage0(list);
        loadMoreStopsAtLastPage(list, 21);
    }

    /** Rule: brand paging — page 0 (20), load-more appends page 1 (26), stops at maxPage, a pull-down refresh replaces. */
    @Test
    public void brandListPaging() throws Exception {
        loginNewUser();
        BrandActivity brands = start(BrandActivity.class, new Intent(app(), BrandActivity.class));
        // Page 0 holds 20 brands; the first title pins their order.
        assertEquals("TE Connectivity", text(rows(brands.findViewById(R.id.swipe_target), 20).get(0), R.id.tvTitle));
        // One load-more brings 26 rows, so page 1 holds 6 and is the last.
        loadMoreStopsAtLastPage(brands, 26);
    }

    /** Rule: quantity -/+ by the minimum quantity, and the total (qty x tax price, two decimals). */
    @Test
    public void orderQuantityStepsAndTotal() throws Exception {
        loginNewUser();
        // Bare objects carry the quantity, minimum and tax price that stepping and totals use; no
        // backend records are created for them.
        InquiryOrder inquiry = new InquiryOrder();
        inquiry.setQty(120);
        OfferOrder offer = new OfferOrder();
        offer.setMiniQty(50);
        offer.setTaxPrice(11.6f);
        OrderDetailActivity o = start(OrderDetailActivity.class, orderIntent(inquiry, offer));
        // The quantity starts at the inquiry's 120.
        assertEquals("120", text(o, R.id.etQty));
        // Each step is start value, button, expected value with minimum 50: minus from 120 goes to
        // 100, from 100 to 50, and from 30, below the minimum, up to 50; plus from 120 goes to 150
        // and from 0 to 50.
        String[][] steps = {{"120", "-", "100"}, {"100", "-", "50"}, {"30", "-", "50"}, {"120", "+", "150"},
                {"0", "+", "50"}};
        for (String[] s : steps) {
            type(o, R.id.etQty, s[0]);
            o.findViewById("-".equals(s[1]) ? R.id.ivSub : R.id.ivAdd).performClick();
            // The message, such as "120-", names the failing step.
            assertEquals(s[0] + s[1], s[2], text(o, R.id.etQty));
        }
        // The total ignores the minimum: 7 x 11.60 = 81.20.
        type(o, R.id.etQty, "7");
        assertEquals("81.20", text(o, R.id.tvTotalPrice));
        // An empty quantity gives a total of 0.00.
        type(o, R.id.etQty, "");
        assertEquals("0.00", text(o, R.id.tvTotalPrice));
        o.findViewById(R.id.btnSubmit).performClick(); // this user has no address
        // Submitting without an address shows a toast asking for one.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // Without a minimum the step is 1 and minus does not go below 1: minus from 1 stays 1,
        // plus gives 2, and minus from 5 gives 4.
        offer.setMiniQty(null);
        OrderDetailActivity free = start(OrderDetailActivity.class, orderIntent(inquiry, offer));
        type(free, R.id.etQty, "1");
        free.findViewById(R.id.ivSub).performClick();
        assertEquals("1", text(free, R.id.etQty));
        free.findViewById(R.id.ivAdd).performClick();
        assertEquals("2", text(free, R.id.etQty));
        type(free, R.id.etQty, "5");
        free.findViewById(R.id.ivSub).performClick();
        assertEquals("4", text(free, R.id.etQty));
        free.findViewById(R.id.ivAdd).performClick();
        assertEquals("5", text(free, R.id.etQty));
    }

    /** Rule: the area picker's four levels list the children of the tapped row and return all four names. */
    @Test
    public void addressLevelPickerFourLevels() throws Exception {
        // Needs no login; the first level lists three provinces.
        AddressLevelActivity level = start(AddressLevelActivity.class, new Intent(app(), AddressLevelActivity.class));
        assertEquals(List.of("广东省", "江苏省", "浙江省"), titles(level, 3));
        tapRow(level, "江苏省");
        assertEquals(List.of("南京市", "苏州市"), titles(level, 2));
        tapRow(level, "苏州市");
        assertEquals(List.of("姑苏区", "吴中区"), titles(level, 2));
        tapRow(level, "吴中区");
        assertEquals(List.of("长桥街道", "郭巷街道"), titles(level, 2));
        tapRow(level, "郭巷街道");
        // Tapping a fourth-level row finishes with result 1 and an Address holding all four names.
        assertTrue(level.isFinishing());
        assertEquals(1, shadowOf(level).getResultCode());
        Address a = (Address) shadowOf(level).getResultIntent().getSerializableExtra("address");
        assertEquals("江苏省", a.getProvince());
        assertEquals("苏州市", a.getCity());
        assertEquals("吴中区", a.getCounty());
        assertEquals("郭巷街道", a.getStreet());
    }

    // ---- helpers

    private static android.app.Application app() {
        // The application context, used to build intents outside any activity.
        return RuntimeEnvironment.getApplication();
    }

    /** The intent IntentUtils builds: Bundle "type" plus the Serializable under "param". */
    private static Intent typed(Class<?> cls, int type, Serializable param) {
        Intent intent = new Intent(app(), cls).putExtra("type", type);
        // No param extra is added when param is null, as for the add and new modes used here.
        return param == null ? intent : intent.putExtra("param", param);
    }

    /** What PurchaseDetailActivity passes to the order confirm screen. */
    static Intent orderIntent(InquiryOrder inquiry, OfferOrder offer) {
        return new Intent(app(), OrderDetailActivity.class).putExtra("inquiry", inquiry).putExtra("offer", offer);
    }

    private static Intent startedForResult(Activity from, Class<?> expected) {
        // Takes the request from the for-result queue and also drops it from the plain queue, so a
        // later started() call sees the next start rather than this one; then checks the target
        // class.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity(); // the same start, also in the plain list
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        // Works for edit fields too, since they are TextViews.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the view's text watchers as typing would, so lookups and totals react to it.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Waits until the list holds count rows, lays it out and returns the row views in order. */
    private static List<View> rows(RecyclerView rv, int count) throws Exception {
        // Waits for the adapter count first; measuring at 1080 x 1920 and laying out then creates
        // the view holders that findViewHolderForAdapterPosition looks up.
        waitUntil(() -> rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return views;
    }

    private static List<String> titles(Activity a, int count) throws Exception {
        // Collects the titles of the first count rows in order.
        List<String> names = new ArrayList<>();
        for (View row : rows(a.findViewById(R.id.swipe_target), count)) {
            names.add(text(row, R.id.tvTitle));
        }
        return names;
    }

    private static void tapRow(Activity a, String title) throws Exception {
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        // Searches all current rows by title and clicks the first match; with no match the test
        // fails.
        for (View row : rows(rv, rv.getAdapter().getItemCount())) {
            if (title.equals(text(row, R.id.tvTitle))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Gives a request that should not be sent time to come back. */
    private static void settle() throws Exception {
        // Runs about 300 ms in 30 rounds of 10 ms, idling the main looper each round so a reply
        // arriving in that time is handled.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From page 0: load-more appends up to all rows; past the last page it ends, so a pull-down refreshes again. */
    private static void loadMoreStopsAtLastPage(Activity a, int all) throws Exception {
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // The first load-more fetches the following page, and the count must reach all.
        swipe.setLoadingMore(true);
        waitUntil(() -> rv.getAdapter().getItemCount() == all);
        // A second load-more, past the last page, must add nothing.
        swipe.setLoadingMore(true);
        // settle gives any stray reply time to land before the count is checked unchanged.
        settle();
        assertEquals(all, rv.getAdapter().getItemCount());
        // A pull-down still works after paging has ended and resets the list to page 0's 20 rows.
        pullDown(swipe);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
    }

    /** Pulls the list down and waits for page 0 to replace the rows shown. */
    private static void refreshToPage0(Activity a) throws Exception {
        pullDown(a.findViewById(R.id.swipeToLoadLayout));
        // The row count falling back to 20 marks page 0 replacing the appended rows.
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == 20);
    }

    private static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        // Four events 20 ms apart at x 540 move from y 100 to 600: down, two moves, up, a 500 px
        // pull down the list.
        float[] ys = {100, 200, 400, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 540, ys[i], 0);
            swipe.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once dispatched.
            e.recycle();
        }
    }

    /** The logged-in user publishes an inquiry through PublishPurchaseActivity (ADD). */
    private static InquiryOrder publish(String goodsCode, String qty) throws Exception {
        PublishPurchaseActivity p = start(PublishPurchaseActivity.class, typed(PublishPurchaseActivity.class,
                AppConstants.ADD, null));
        type(p, R.id.etGoodsCode, goodsCode);
        // Waits for the brand lookup to fill the field before typing the quantity and submitting.
        waitUntil(() -> text(p, R.id.etBrand).length() > 0);
        type(p, R.id.etQty, qty);
        p.findViewById(R.id.btnSubmit).performClick();
        // Returns the inquiry handed to the detail screen, which carries the id the backend
        // assigned.
        return (InquiryOrder) started(p, PurchaseDetailActivity.class).getSerializableExtra("param");
    }

    /** The logged-in user quotes through QuoteDetailActivity (TYPE_EDIT) and waits for the dialog. */
    private static QuoteDetailActivity quote(InquiryOrder inquiry, String price, int timeId) throws Exception {
        QuoteDetailActivity q = start(QuoteDetailActivity.class, typed(QuoteDetailActivity.class,
                QuoteDetailActivity.TYPE_EDIT, inquiry));
        submitQuote(q, price, timeId);
        // A successful quote shows an alert dialog, so its appearance marks the request as done.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return q;
    }

    private static void submitQuote(QuoteDetailActivity q, String price, int timeId) {
        // Every quote uses minimum quantity 10; the checked radio button selects the delivery
        // option.
        type(q, R.id.edMiniQty, "10");
        type(q, R.id.edPrice, price);
        ((RadioButton) q.findViewById(timeId)).setChecked(true);
        q.findViewById(R.id.btnSubmit).performClick();
    }

    private static AddressEditActivity newAddressEdit() {
        // TYPE_NEW opens an empty editor without a param.
        return start(AddressEditActivity.class, typed(AddressEditActivity.class, AddressEditActivity.TYPE_NEW, null));
    }

    /** Fills and saves the address form; it closes with result 1. */
    private static void saveAddress(AddressEditActivity edit, String contact) throws Exception {
        // Every contact gets the same mobile number and detail line; only the name differs.
        type(edit, R.id.etName, contact);
        type(edit, R.id.etMobile, "13800000000");
        type(edit, R.id.etAddress, "科技园1号");
        edit.findViewById(R.id.tvRight).performClick();
        // The editor finishes only after the save request returns, so the test waits for that and
        // then checks result 1.
        waitUntil(edit::isFinishing);
        assertEquals(1, shadowOf(edit).getResultCode());
    }

    /** A user's open inquiry, made at the stand-in as another client would. */
    static InquiryOrder othersInquiry(int userId, String goodsCode) throws Exception {
        // Calls inquiry/order/create with an empty brand, quantity 100 and an empty remark, and
        // maps the reply's order field to an InquiryOrder with Gson.
        return new Gson().fromJson(call("inquiry/order/create", "userId", String.valueOf(userId), "goodsCode",
                goodsCode, "anufacturer", "", "qty", "100", "remark", "").get("order"), InquiryOrder.class);
    }

    /** Another user's quote (tax price 11.60, delivery in 3 days) on the inquiry. */
    static OfferOrder offer(int sellerId, int inquiryId, String miniQty) throws Exception {
        // Only seller, inquiry and minimum vary; price 10, delivery type 1 and post-pay type 0 are
        // fixed, and Gson maps the reply's offerOrder field.
        return new Gson().fromJson(call("offer/order/create", "userId", String.valueOf(sellerId), "inquiryOrderId",
                String.valueOf(inquiryId), "miniQty", miniQty, "price", "10", "taxPrice", "11.60",
                "deliverTimeType", "1", "postPayType", "0").get("offerOrder"), OfferOrder.class);
    }
}
