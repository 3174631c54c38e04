/*
 * Defines integer push type codes and two lookup tables filled in the static initializer.
 * pushPrefix gives a bracketed title prefix for each of the ten codes. pushIsBuyer gives a 0 or 1
 * flag for eight of them; PUSH_INQUIRY and PUSH_OFFER have no entry, so a lookup for them returns
 * null.
 */
package com.zalrerel.connector.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息推送类型
 */

public class PushTypeUtils {

    //订单状态流转
    public static final Integer PUSH_INQUIRY = 0;
    public static final Integer PUSH_OFFER = 1;
    public static final Integer PUSH_NEW_PAYORDER = 2;

    public static final Integer PUSH_SELLER_BUYER_PAID = 3;
    /**
     * The codes run from 0 to 9 but not in flow order; code 9 is the second paid notice, paired
     * with 3.
     */
    public static final Integer PUSH_BUERY_BUYER_PAID = 9;

    public static final Integer PUSH_BUYER_RECEIVED = 4;

    public static final Integer PUSH_PLATFORM_PAIED = 5;

    public static final Integer PUSH_SELLER_CHECKED = 6;
    public static final Integer PUSH_SELLER_SENDED = 7;
    public static final Integer PUSH_ORDER_CANCELED = 8;

    public static final Map<Integer, String> pushPrefix = new HashMap<>();
    public static final Map<Integer, Integer> pushIsBuyer = new HashMap<>();

    static {

        pushPrefix.put(PUSH_INQUIRY, "【采购需求通知】");
        pushPrefix.put(PUSH_OFFER, "【报价通知】");
        // PUSH_NEW_PAYORDER shares its prefix with PUSH_INQUIRY, so the prefix alone cannot tell
        // these two apart.
        pushPrefix.put(PUSH_NEW_PAYORDER, "【采购需求通知】");

        pushPrefix.put(PUSH_SELLER_BUYER_PAID, "【买家已付款】");
        pushPrefix.put(PUSH_BUERY_BUYER_PAID, "【平台已确认】");
        pushPrefix.put(PUSH_BUYER_RECEIVED, "【买家已收货】");

        pushPrefix.put(PUSH_PLATFORM_PAIED, "【平台已付款】");

        pushPrefix.put(PUSH_SELLER_CHECKED, "【订单确认】");
        pushPrefix.put(PUSH_SELLER_SENDED, "【卖家发货】");
        pushPrefix.put(PUSH_ORDER_CANCELED, "【通知】");

        // Only 9, 6 and 7 map to 1; the other listed codes map to 0.
        pushIsBuyer.put(PUSH_NEW_PAYORDER, 0);
        pushIsBuyer.put(PUSH_SELLER_BUYER_PAID, 0);
        pushIsBuyer.put(PUSH_BUERY_BUYER_PAID, 1);
        pushIsBuyer.put(PUSH_BUYER_RECEIVED, 0);
        pushIsBuyer.put(PUSH_PLATFORM_PAIED, 0);
        pushIsBuyer.put(PUSH_SELLER_CHECKED, 1);
        pushIsBuyer.put(PUSH_SELLER_SENDED, 1);
        pushIsBuyer.put(PUSH_ORDER_CANCELED, 0);
    }

}
