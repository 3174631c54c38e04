/*
 * Runs Robolectric UI tests of the main screen's four bottom tabs, the screens they open, and how
 * inbox rows route to order screens. Each test sets up users, inquiries, offers and pay orders
 * with backend calls from the TestSupport and OrderTest helpers. It then builds MainActivity,
 * switches tabs through tab(), and checks texts, list rows and the intents recorded as started.
 * Tab contents and lists fill in asynchronously, so every read of a fragment or list goes through
 * waitUntil. tab() indexes both the navigation items and TAGS with one number, so TAGS must list
 * the tags in navigation order.
 */
package com.zalrerel.connector;

import static com.zalrerel.connector.OrderTest.address;
import static com.zalrerel.connector.OrderTest.id;
import static com.zalrerel.connector.OrderTest.inquiry;
import static com.zalrerel.connector.OrderTest.list;
import static com.zalrerel.connector.OrderTest.loginAs;
import static com.zalrerel.connector.OrderTest.offer;
import static com.zalrerel.connector.OrderTest.payOrder;
import static com.zalrerel.connector.OrderTest.row;
import static com.zalrerel.connector.OrderTest.text;
import static com.zalrerel.connector.TestSupport.backend;
import static com.zalrerel.connector.TestSupport.start;
import static com.zalrerel.connector.TestSupport.started;
import static com.zalrerel.connector.TestSupport.call;
import static com.zalrerel.connector.TestSupport.loginNewUser;
import static com.zalrerel.connector.TestSupport.newPhone;
import static com.zalrerel.connector.TestSupport.register;
import static com.zalrerel.connector.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrerel.connector.activity.AboutUsActivity;
import com.zalrerel.connector.activity.AccountSecurityActivity;
import com.zalrerel.connector.activity.AssureDealActivity;
import com.zalrerel.connector.activity.LoginActivity;
import com.zalrerel.connector.activity.MainActivity;
import com.zalrerel.connector.activity.MyOrderActivity;
import com.zalrerel.connector.activity.MyProfileActivity;
import com.zalrerel.connector.activity.OrderDetailActivity;
import com.zalrerel.connector.activity.PayOrderBrowseActivity;
import com.zalrerel.connector.activity.PrivacyPolicyActivity;
import com.zalrerel.connector.activity.PurchaseDetailActivity;
import com.zalrerel.connector.activity.QuoteListActivity;
import com.zalrerel.connector.activity.SubscribeActivity;
import com.zalrerel.connector.fragment.ClearFragment;
import com.zalrerel.connector.fragment.FindFragment;
import com.zalrerel.connector.fragment.MaterialFragment;
import com.zalrerel.connector.fragment.MessageFragment;
import com.zalrerel.connector.fragment.MineFragment;
import com.zalrerel.connector.pojo.CommonResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.TagViewGroup;

import java.util.Arrays;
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

/** The main tabs and the screens they open, and the inbox routing. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Fragment manager tags of the tabs, in bottom navigation order: tab(main, 2) clicks the third
     * item and then looks up "message".
     */
    private static final String[] TAGS = {"find", "clear", "message", "mine"};

    @Before
    public void setUp() throws Exception {
        backend();
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume, so the default tab can
        // attach before the test reads it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the bottom navigation item and returns the tab's fragment once it shows. */
    private static Fragment tab(MainActivity main, int index) throws Exception {
        // The navigation view's first child holds the item views, so child i there is the item for
        // tab index i.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(0);
        items.getChildAt(index).performClick();
        // The tab switch is committed asynchronously; returning before the fragment is added,
        // visible and has a view would hand callers a fragment whose getView() is still null.
        waitUntil(() -> shown(main.getSupportFragmentManager().findFragmentByTag(TAGS[index])));
        return main.getSupportFragmentManager().findFragmentByTag(TAGS[index]);
    }

    /**
     * Each condition matters. The fragment is null before its tab is first opened, hidden while
     * another tab is on top, and its view is null before it is created.
     */
    private static boolean shown(Fragment f) {
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    /**
     * Finds the visible MaterialFragment child of the clear tab whose "type" argument matches: the
     * tests use 1 for the subscription list and 0 for the all list. The one-element array lets the
     * lambda hand back its find, and if several match, the last one wins.
     */
    private static MaterialFragment material(ClearFragment clear, int type) throws Exception {
        MaterialFragment[] found = new MaterialFragment[1];
        waitUntil(() -> {
            for (Fragment f : clear.getChildFragmentManager().getFragments()) {
                if (shown(f) && f.getArguments().getInt("type") == type) {
                    found[0] = (MaterialFragment) f;
                }
            }
            // Returning false makes waitUntil poll again until the child list has been added and
            // shown.
            return found[0] != null;
        });
        return found[0];
    }

    /** The tabs swap their fragments; back asks to exit and yes finishes every screen. */
    @Test
    public void mainTabsSwitchAndBackAsksToExit() throws Exception {
        loginNewUser();
        MainActivity main = main();
        // Indexed like TAGS, so types[i] is the expected class of tab i.
        Class<?>[] types = {FindFragment.class, ClearFragment.class, MessageFragment.class, MineFragment.class};
        // The find tab shows on launch without any tap.
        waitUntil(() -> shown(main.getSupportFragmentManager().findFragmentByTag("find")));
        // Visits every tab and then returns to index 2, so switching back to a tab that already
        // exists is covered too.
        for (int index : new int[]{1, 2, 3, 0, 2}) {
            assertTrue(types[index].isInstance(tab(main, index)));
            for (int other = 0; other < TAGS.length; other++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[other]);
                // Exactly the tapped tab is shown; the others are either not yet added or hidden.
                assertEquals(TAGS[other], other == index, shown(f));
            }
        }
        // Opens a second screen from the mine tab, so the exit check can show that confirming
        // finishes screens other than main.
        tab(main, 3).getView().findViewById(R.id.about).performClick();
        // The about screen is built from the intent main recorded, since Robolectric does not
        // launch started activities by itself.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, started(main, AboutUsActivity.class))
                .setup().get();

        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出51连接器吗？", shadowOf(dialog).getMessage().toString());
        // Showing the dialog alone must not finish main; only the positive button does.
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    /** The subscription list and summary, the all list, a row's detail, tvRight's quotes; re-created, no list is added twice. */
    @Test
    public void clearTabListsSubscribedAndAllInquiries() throws Exception {
        String phone = newPhone();
        int me = id(register(phone));
        String code = "CLR" + me;
        // Subscribes a code for the new user before logging in, so the login response's focus list
        // already carries it and loginAs hands it to UserManager.
        call("focus/create", "userId", "" + me, "goodsCode", code);
        loginAs(new Gson().fromJson(call("login/dologin", "phone", phone, "password", "pw123456"),
                CommonResponse.class));
        int other = id(register(newPhone()));
        // Another user's inquiry whose code starts with the subscribed code. The one made on the
        // next line does not match it, so only the first can appear in the subscription list.
        int matching = inquiry(other, code + "-01");
        inquiry(other, "ALL" + me);
        // The controller is kept so the activity can be re-created at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ClearFragment clear = (ClearFragment) tab(main, 1);

        MaterialFragment sub = material(clear, 1);
        RecyclerView rv = list(sub, 1);
        // list() waits for at least one row; the exact count here proves the non-matching inquiry
        // is left out.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(code + "-01", text(row(rv, 0), R.id.tvNo));
        // The summary counts the subscribed codes; this user has one.
        assertEquals("料号1个", text(sub.getView(), R.id.tvSubNum));

        // Choosing "all" shows the type 0 list and only hides the subscription list, which is why
        // both children are still there after re-creation.
        clear.getView().findViewById(R.id.rbClearAll).performClick();
        MaterialFragment all = material(clear, 0);
        assertTrue(sub.isHidden());
        // The subscription summary layout is hidden in the all list.
        assertEquals(View.GONE, all.getView().findViewById(R.id.lySub).getVisibility());
        rv = list(all, 2);
        // Both inquiries are listed here, with the one created later at position 0.
        assertEquals("ALL" + me, text(row(rv, 0), R.id.tvNo));
        assertEquals(code + "-01", text(row(rv, 1), R.id.tvNo));
        row(rv, 1).performClick();
        Intent detail = started(main, PurchaseDetailActivity.class);
        // A row in the all list opens the purchase detail read-only, with the row's inquiry as
        // "param".
        assertEquals((int) PurchaseDetailActivity.TYPE_READONLY, detail.getIntExtra("type", -1));
        assertEquals(matching, (int) ((InquiryOrder) detail.getSerializableExtra("param")).getOrderId());

        clear.getView().findViewById(R.id.tvRight).performClick();
        started(main, QuoteListActivity.class);

        controller.recreate(); // as on rotation: the manager restores both lists
        ClearFragment restored = (ClearFragment) controller.get().getSupportFragmentManager().findFragmentByTag("clear");
        waitUntil(() -> restored.getView() != null);
        // Runs pending transactions, so the restored children are attached before they are
        // counted. Two means the restored lists were reused and no new pair was added.
        restored.getChildFragmentManager().executePendingTransactions();
        assertEquals(2, restored.getChildFragmentManager().getFragments().size());
    }

    /** tvEdit opens the subscriptions; a typed code subscribes, a tag tap unsubscribes. */
    @Test
    public void subscriptionsAddAndRemoveCodes() throws Exception {
        int me = id(loginNewUser());
        MainActivity main = main();
        // tvEdit sits in the subscription list (type 1) of the clear tab.
        material((ClearFragment) tab(main, 1), 1).getView().findViewById(R.id.tvEdit).performClick();
        // Built from the recorded intent, as with the about screen.
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class,
                started(main, SubscribeActivity.class)).setup().get();
        TagViewGroup tags = screen.findViewById(R.id.tagGroup);
        View subscribe = screen.findViewById(R.id.btnSubscribe);

        // An empty code field only shows a toast.
        subscribe.performClick();
        assertEquals("请输入料号", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any request sent and its toast time to come back, so the next
        // check cannot pass just because an answer has not yet arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("请输入型号")); // nothing sent: the stand-in would refuse ""
        assertEquals(0, tags.getChildCount());

        // The user id in the code keeps it distinct from codes made by other tests.
        String code = "SUB" + me;
        ((EditText) screen.findViewById(R.id.etGoodsCode)).setText(code);
        subscribe.performClick();
        // The tag is added only after the subscribe answer arrives, hence the wait.
        waitUntil(() -> tags.getChildCount() == 1);
        assertEquals(code, ((TextView) tags.getChildAt(0)).getText().toString());
        // Subscribing also updates the focus list kept by UserManager.
        assertTrue(UserManager.getFocusGoodsList().contains(code));

        // Tapping a tag unsubscribes it; the tag goes away once the answer comes back.
        tags.getChildAt(0).performClick();
        waitUntil(() -> tags.getChildCount() == 0);
        assertFalse(UserManager.getFocusGoodsList().contains(code));
    }

    /** The inbox lists entries as prefix + text; a row opens its order. */
    @Test
    public void inboxListsEntriesWithPrefix() throws Exception {
        loginNewUser();
        CommonResponse other = register(newPhone());
        String code = "MSG" + id(other);
        // Another user's inquiry puts one entry in this user's inbox.
        int inquiryId = inquiry(id(other), code);
        MainActivity main = main();
        RecyclerView rv = list(tab(main, 2), 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The entry text is the prefix, the poster's nickname, the code and the quantity; 100 is
        // the qty the inquiry helper always sends.
        assertEquals("【采购需求通知】" + other.getUser().getNickName() + "发布了采购需求：" + code + "，数量100",
                text(row(rv, 0), R.id.tvText));
        row(rv, 0).performClick();
        Intent detail = started(main, PurchaseDetailActivity.class);
        assertEquals(inquiryId, (int) ((InquiryOrder) detail.getSerializableExtra("param")).getOrderId());
    }

    /** Name and phone, the screens the entries open, dial, share toasts, logout. */
    @Test
    public void mineTabOpensItsEntriesAndLogsOut() throws Exception {
        CommonResponse me = loginNewUser();
        MainActivity main = main();
        View mine = tab(main, 3).getView();
        assertEquals(me.getUser().getNickName(), text(mine, R.id.tvName));
        assertEquals(me.getUser().getMobile(), text(mine, R.id.tvPhone));

        // Entry views and the screens they open are paired by index.
        int[] entries = {R.id.order, R.id.about, R.id.security, R.id.tvEdit};
        Class<?>[] screens = {MyOrderActivity.class, AboutUsActivity.class, AccountSecurityActivity.class,
                MyProfileActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            started(main, screens[i]);
        }
        mine.findViewById(R.id.support).performClick();
        // Read straight from the shadow, because a dial intent names no activity class.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Share icons and the toast each shows are paired by index.
        int[] shares = {R.id.ivQQ, R.id.ivWechat, R.id.ivQzone, R.id.ivSheet};
        String[] names = {"QQ", "微信", "QQ空间", "朋友圈"};
        for (int i = 0; i < shares.length; i++) {
            mine.findViewById(shares[i]).performClick();
            assertEquals(names[i], ShadowToast.getTextOfLatestToast());
        }

        mine.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出该账号？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's queued click so the logout takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLogin());
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /**
     * Version, market link, privacy policy. Robolectric does not throw for an intent no app
     * resolves: the market intent is recorded as started and no toast shows; with activity checks on
     * (no market app) startActivity throws and the toast shows.
     */
    @Test
    public void aboutShowsVersionMarketAndPrivacy() throws Exception {
        // Built directly from the class, with no login and no intent.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("51连接器 1.0.0", text(about.getWindow().getDecorView(), R.id.tvVersion));

        about.findViewById(R.id.tvScore).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zalrerel.connector", market.getDataString());
        // By default Robolectric records the market intent as started without throwing, so no
        // error toast is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("您的手机没有安装应用市场"));

        // With activity checks on, startActivity throws for an intent no activity resolves, and
        // the screen answers with its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.tvScore).performClick();
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());

        // The privacy policy link opens its screen from the about screen itself.
        about.findViewById(R.id.tvPrivacyPolicy).performClick();
        started(about, PrivacyPolicyActivity.class);
    }

    /** The header-only screens show their titles and tvLeft closes them; 担保交易 opens from the order's contract link. */
    @Test
    public void headerOnlyScreensShowTitleAndGoBack() throws Exception {
        CommonResponse me = loginNewUser();
        InquiryOrder inquiry = PurchaseTest.othersInquiry(id(me), "AD" + id(me));
        // A second user offers at price "10" on the inquiry, and the order detail is opened for
        // that inquiry and offer.
        OfferOrder offer = PurchaseTest.offer(id(register(newPhone())), inquiry.getOrderId(), "10");
        OrderDetailActivity order = start(OrderDetailActivity.class, PurchaseTest.orderIntent(inquiry, offer));
        order.findViewById(R.id.tvContract).performClick();
        // Only 担保交易 needs an intent from the order screen; the other two are built with a null
        // intent. The array is aligned with screens and titles.
        Intent[] intents = {null, null, started(order, AssureDealActivity.class)};

        List<Class<? extends Activity>> screens = Arrays.asList(AccountSecurityActivity.class, MyProfileActivity.class, AssureDealActivity.class);
        String[] titles = {"账号与安全", "我的资料", "担保交易"};
        for (int i = 0; i < titles.length; i++) {
            Activity screen = Robolectric.buildActivity(screens.get(i), intents[i]).setup().get();
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.tvTitle));
            // tvLeft is the header's back control: it finishes only the screen it belongs to.
            screen.findViewById(R.id.tvLeft).performClick();
            assertTrue(screen.isFinishing());
        }
        // Closing 担保交易 leaves the order screen that opened it running.
        assertFalse(order.isFinishing());
    }

    /** Inbox rows route by push type: 0 read-only inquiry, 1 editable inquiry, pay types by pushIsBuyer. */
    @Test
    public void inboxRowsRouteByPushType() throws Exception {
        CommonResponse me = loginNewUser();
        int other = id(register(newPhone()));
        int theirs = inquiry(other, "RT" + other);            // push 0 to me
        int mine = inquiry(id(me), "RM" + other);
        int theirOffer = offer(other, mine);                  // push 1 to me
        PayOrder sold = payOrder(other, theirs, offer(id(me), theirs), address(other)); // push 2 to me (seller)
        PayOrder bought = payOrder(id(me), mine, theirOffer, address(id(me)));
        // The other user, acting as the seller (isBuyer 0), moves the order this user bought to
        // its next status.
        call("pay/order/status/next", "userId", "" + other, "orderId", "" + bought.getOrderId(), "isBuyer", "0");
        MainActivity main = main();                           // push 6 to me (buyer)
        // Waits for all four entries made above.
        RecyclerView rv = list(tab(main, 2), 4);

        // Prefixes, target screens and extras are paired by row index, in the order the inbox
        // lists them.
        String[] prefixes = {"【订单确认】", "【采购需求通知】", "【报价通知】", "【采购需求通知】"};
        Class<?>[] screens = {PayOrderBrowseActivity.class, PayOrderBrowseActivity.class,
                PurchaseDetailActivity.class, PurchaseDetailActivity.class};
        // Inquiry rows carry no isBuyer, so their expected value is the -1 default that
        // getIntExtra returns. A type default of -2 keeps a missing type from matching any
        // expected value.
        int[][] extras = { // type, isBuyer, order id
                {1, 1, bought.getOrderId()}, {1, 0, sold.getOrderId()},
                {PurchaseDetailActivity.TYPE_EDITING, -1, mine}, {PurchaseDetailActivity.TYPE_READONLY, -1, theirs}};
        for (int i = 0; i < 4; i++) {
            assertTrue(text(row(rv, i), R.id.tvText).startsWith(prefixes[i]));
            row(rv, i).performClick();
            Intent open = started(main, screens[i]);
            assertEquals(extras[i][0], open.getIntExtra("type", -2));
            assertEquals(extras[i][1], open.getIntExtra("isBuyer", -1));
            Object param = open.getSerializableExtra("param");
            // Pay order rows carry a PayOrder as "param" and inquiry rows an InquiryOrder, so the
            // id is read by type.
            int orderId = param instanceof PayOrder ? ((PayOrder) param).getOrderId()
                    : ((InquiryOrder) param).getOrderId();
            assertEquals(extras[i][2], orderId);
        }
    }
}
