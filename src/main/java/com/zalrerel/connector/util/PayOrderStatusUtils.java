/*
 * Maps pay order status codes to Chinese display text for both buyer and seller views: list
 * labels, detail descriptions and action button captions, all filled once in the static
 * initializer. The numeric codes do not follow the flow order. After init (0) come 6, 5, 1, 2, 3
 * and 4, and finally 7, with -1 for a cancelled order. The maps hold only these codes, so a lookup
 * with any other code returns null.
 */
package com.zalrerel.connector.util;

import java.util.HashMap;
import java.util.Map;

/**
 *  订单状态流转
 *
 *  1. 待卖家确认
 *  2. 待买家付款
 *  3. 待确认收款
 *  4. 待平台打款
 *  5. 已完结
 */

public class PayOrderStatusUtils {

    //支付订单状态
    public static final int STATUS_CANCELED = -1; //取消
    public static final int STATUS_INIT = 0; //待卖家确认

    /**
     * Compare statuses by equality, not by size: 6 comes before 5 and 1 in the flow even though
     * its number is larger.
     */
    public static final int STATUS_CHACKED_WAITING_PAY = 6; //待买家付款（卖家已确认）
    public static final int STATUS_PAID_WAITING_PLATFORM_CHECK = 5; //买家已付款-待平台确认收款
    public static final int STATUS_PLATFORM_CHECKED_WAITING_SEND = 1; //平台已确认买家付款-待卖家发货

    public static final int STATUS_SENDED_WAITING_RECEIVE = 2; //待买家收货
    public static final int STATUS_RECEIVE_WAITING_PLATFORM_PAY = 3; //买家已收货-待平台打款
    public static final int STATUS_PLATFORM_PAID_AND_WAIT_CLOSE = 4; //平台已打款
    public static final int STATUS_PLATFORM_CLOSED = 7; //平台已打款，并且已确认结束

    /**
     * Each of these four maps has an entry for all nine status codes. An empty string in a
     * description map means there is no extra text for that status.
     */
    public static final Map<Integer, String> statusBuyerTextMap = new HashMap<>();
    public static final Map<Integer, String> statusBuyerDescription = new HashMap<>();
    public static final Map<Integer, String> statusSellerTextMap = new HashMap<>();
    public static final Map<Integer, String> statusSellerDescription = new HashMap<>();

    /**
     * The button maps hold only the statuses where that side has an action; for any other code,
     * get returns null, for example statusBuyerBtn.get(STATUS_PAID_WAITING_PLATFORM_CHECK).
     */
    public static final Map<Integer, String> statusBuyerBtn = new HashMap<>();
    public static final Map<Integer, String> statusSellerBtn = new HashMap<>();


    static {

        //买家状态--列表界面
        statusBuyerTextMap.put(STATUS_CANCELED, "订单已取消");
        statusBuyerTextMap.put(STATUS_INIT, "等待卖家确认");

        statusBuyerTextMap.put(STATUS_CHACKED_WAITING_PAY, "等待付款");
        statusBuyerTextMap.put(STATUS_PAID_WAITING_PLATFORM_CHECK, "等待平台确认");
        statusBuyerTextMap.put(STATUS_PLATFORM_CHECKED_WAITING_SEND, "等待卖家发货");

        statusBuyerTextMap.put(STATUS_SENDED_WAITING_RECEIVE, "卖家已发货");
        // The buyer sees the same completed label for statuses 3, 4 and 7, so the buyer's list
        // does not tell them apart.
        statusBuyerTextMap.put(STATUS_RECEIVE_WAITING_PLATFORM_PAY, "订单已完成");
        statusBuyerTextMap.put(STATUS_PLATFORM_PAID_AND_WAIT_CLOSE, "订单已完成");
        statusBuyerTextMap.put(STATUS_PLATFORM_CLOSED, "订单已完成");

        //买家界面--详情界面
        statusBuyerDescription.put(STATUS_CANCELED, "");
        statusBuyerDescription.put(STATUS_INIT, "");

        statusBuyerDescription.put(STATUS_CHACKED_WAITING_PAY, "卖家已确认订单，请及时付款");
        statusBuyerDescription.put(STATUS_PAID_WAITING_PLATFORM_CHECK, "请等待平台确认收款");
        statusBuyerDescription.put(STATUS_PLATFORM_CHECKED_WAITING_SEND, "平台已确认收款，请等待发货");

        statusBuyerDescription.put(STATUS_SENDED_WAITING_RECEIVE, "请计时确认收货");
        statusBuyerDescription.put(STATUS_RECEIVE_WAITING_PLATFORM_PAY, "");
        statusBuyerDescription.put(STATUS_PLATFORM_PAID_AND_WAIT_CLOSE, "");
        statusBuyerDescription.put(STATUS_PLATFORM_CLOSED, "");

        //卖家状态-列表界面
        statusSellerTextMap.put(STATUS_CANCELED, "订单已取消");
        statusSellerTextMap.put(STATUS_INIT, "等待确认");

        statusSellerTextMap.put(STATUS_CHACKED_WAITING_PAY, "等待买家付款");
        // For the seller, status 5 shows the same waiting-for-payment label as status 6.
        statusSellerTextMap.put(STATUS_PAID_WAITING_PLATFORM_CHECK, "等待买家付款");
        statusSellerTextMap.put(STATUS_PLATFORM_CHECKED_WAITING_SEND, "等待发货");

        statusSellerTextMap.put(STATUS_SENDED_WAITING_RECEIVE, "等待买家收货");
        statusSellerTextMap.put(STATUS_RECEIVE_WAITING_PLATFORM_PAY, "等待平台打款");
        // For the seller, only statuses 4 and 7 read as completed; status 3 still shows that
        // platform payment is pending.
        statusSellerTextMap.put(STATUS_PLATFORM_PAID_AND_WAIT_CLOSE, "订单已完成");
        statusSellerTextMap.put(STATUS_PLATFORM_CLOSED, "订单已完成");

        //卖家界面--详情界面
        statusSellerDescription.put(STATUS_CANCELED, "");
        statusSellerDescription.put(STATUS_INIT, "买家已下单，请及时确认订单信息");

        statusSellerDescription.put(STATUS_CHACKED_WAITING_PAY, "");
        statusSellerDescription.put(STATUS_PAID_WAITING_PLATFORM_CHECK, "");
        statusSellerDescription.put(STATUS_PLATFORM_CHECKED_WAITING_SEND, "平台已确认买家付款，请及时发货");

        statusSellerDescription.put(STATUS_SENDED_WAITING_RECEIVE, "");
        statusSellerDescription.put(STATUS_RECEIVE_WAITING_PLATFORM_PAY, "买家已收货，平台会尽快给您付款");
        statusSellerDescription.put(STATUS_PLATFORM_PAID_AND_WAIT_CLOSE, "平台已打款，请及时查收");
        statusSellerDescription.put(STATUS_PLATFORM_CLOSED, "平台已打款，请及时查收");

        //买家按钮信息
        statusBuyerBtn.put(STATUS_INIT, "取消订单");
        statusBuyerBtn.put(STATUS_CHACKED_WAITING_PAY, "付款");
        statusBuyerBtn.put(STATUS_SENDED_WAITING_RECEIVE, "确认收货");

        //卖家按钮信息
        statusSellerBtn.put(STATUS_INIT, "确认订单");
        statusSellerBtn.put(STATUS_PLATFORM_CHECKED_WAITING_SEND, "发货");
    }

}
