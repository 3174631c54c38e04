/*
 * Stand-in for the app's HTTP backend (the server behind the Retrofit interfaces in
 * com.zalrerel.connector.http), which cannot be had. Plain JDK HttpServer + Gson, in-memory state,
 * brands and their goods codes seeded from /backend/seed.json on the class path. Listens on loopback only.
 * Requests: POST or GET, parameters in the query string (a form body is read too), JSON answers with
 * code "0000" on success, another code and a Chinese message on failure. The SMS gateway is stood in for
 * by printing "[SMS] <phone> <code>" to stdout.
 * Run: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class BackendServer {

    // ---- answer codes
    static final String OK = "0000";
    static final String E_PARAM = "1001";      // missing or malformed parameter
    static final String E_USER = "1002";       // 用户不存在
    static final String E_UNREGISTERED = "1003"; // 该手机号未注册
    static final String E_PHONE_TAKEN = "1004";  // 手机号已注册 / 已被其他用户绑定
    static final String E_CODE = "1005";       // 验证码错误或已失效
    static final String E_PASSWORD = "1006";   // 密码错误
    static final String E_NOT_FOUND = "1007";  // record not found
    static final String E_FORBIDDEN = "1008";  // not the owner / wrong side
    static final String E_STATUS = "1009";     // status does not allow it
    static final String E_DUPLICATE = "1010";  // 该型号已订阅
    static final String E_OWN_ORDER = "1011";  // 不能对自己的采购需求报价
    static final String E_MIN_QTY = "1012";    // below the offer's minimum quantity
    static final String E_MISMATCH = "1013";   // 报价不属于该采购需求
    static final String E_INTERNAL = "1099";   // 服务器内部错误
    static final String E_NO_PATH = "1404";    // unknown path (HTTP 404)
    static final String E_METHOD = "1405";     // method other than POST/GET (HTTP 405)

    // ---- push types (PushTypeUtils)
    static final int PUSH_INQUIRY = 0, PUSH_OFFER = 1, PUSH_NEW_PAYORDER = 2, PUSH_SELLER_BUYER_PAID = 3,
            PUSH_BUYER_RECEIVED = 4, PUSH_PLATFORM_PAIED = 5, PUSH_SELLER_CHECKED = 6, PUSH_SELLER_SENDED = 7,
            PUSH_ORDER_CANCELED = 8, PUSH_BUERY_BUYER_PAID = 9;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    // ---- stored records
    static final class UserRec { int id; String nickName, mobile, password;
        final List<FocusRec> focus = new ArrayList<>(); final Set<Integer> focusBrands = new LinkedHashSet<>(); }
    static final class FocusRec { int id; String goodsCode; }
    static final class DeviceRec { String token, securityKey; }
    static final class AddressRec { int id, userId, isDefault; String contact, phone, province, city, county, street, address; }
    static final class InquiryRec { int id, userId, qty, status, offerCount; String goodsCode, anufacturer, remark; LocalDateTime created; }
    static final class OfferRec { int id, inquiryId, userId, miniQty, deliveryTimeType, postPayType; BigDecimal price, taxPrice;
        LocalDateTime created; }
    static final class PayRec { int id, buyerId, sellerId, inquiryId, offerId, status, qty, miniQty; String orderNo, goodsCode,
        anufacturer, payUnitName, remark; BigDecimal taxPrice, totalPrice; Map<String, Object> address; }
    static final class InboxRec { int id, userId, pushType; String text; Integer inquiryId, offerId, payId; }
    static final class Seed { List<SeedBrand> brands; }
    static final class SeedBrand { Integer brandId; String brandName; List<String> goodsCodes; }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    interface Route { Map<String, Object> handle(Map<String, String> p); }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<SeedBrand> brands;
    private final Map<String, DeviceRec> devices = new HashMap<>();      // by deviceId
    private final Map<String, Integer> tokenUsers = new HashMap<>();     // push device token -> bound user id (null = none)
    private final Map<String, String> pendingCodes = new HashMap<>();    // phone -> unused SMS code
    private final Map<String, String> sentCodes = new HashMap<>();       // phone -> last SMS code sent
    private final List<UserRec> users = new ArrayList<>();               // id = index + 1 (likewise below)
    private final List<AddressRec> addresses = new ArrayList<>();
    private final List<InquiryRec> inquiries = new ArrayList<>();
    private final List<OfferRec> offers = new ArrayList<>();
    private final List<PayRec> payOrders = new ArrayList<>();
    private final List<InboxRec> inbox = new ArrayList<>();
    private int nextFocusId = 1;
    private HttpServer server;

    BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("/backend/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            brands = gson.fromJson(reader, Seed.class).brands;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("/sys/token", this::sysToken);
        routes.put("/sys/bind", this::sysBind);
        routes.put("/login/sms", this::loginSms);
        routes.put("/login/register", this::register);
        routes.put("/login/dologin", this::doLogin);
        routes.put("/login/valid", this::loginValid);
        routes.put("/login/password/reset", this::passwordReset);
        routes.put("/member/bind/phone", this::bindPhone);
        routes.put("/sku/list", this::skuList);
        routes.put("/sku/search", this::skuSearch);
        routes.put("/focus/list", this::focusList);
        routes.put("/focus/create", this::focusCreate);
        routes.put("/focus/delete", this::focusDelete);
        routes.put("/inquiry/order/create", this::inquiryCreate);
        routes.put("/inquiry/order/update", this::inquiryUpdate);
        routes.put("/inquiry/order/complete", this::inquiryComplete);
        routes.put("/inquiry/order/list", this::inquiryList);
        routes.put("/inquiry/order/offer/list", this::inquiryOfferList);
        routes.put("/offer/order/list/qorder", this::offerQorder);
        routes.put("/offer/order/create", this::offerCreate);
        routes.put("/offer/order/list", this::offerList);
        routes.put("/pay/order/create", this::payCreate);
        routes.put("/pay/order/list", this::payList);
        routes.put("/pay/order/cancel", this::payCancel);
        routes.put("/pay/order/status/next", this::payStatusNext);
        routes.put("/address/list", this::addressList);
        routes.put("/address/create", this::addressCreate);
        routes.put("/address/default/get", this::addressDefault);
        routes.put("/inbox/list", this::inboxList);
    }

    // ---- life cycle

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.getPort() + "/");
    }

    // ---- read accessors for tests

    /** The last SMS code sent to the phone (also after it was used), or null. */
    public synchronized String lastSmsCode(String phone) { return sentCodes.get(phone); }

    public synchronized Integer userIdByPhone(String phone) { UserRec u = byPhone(phone); return u == null ? null : u.id; }

    public synchronized Integer inquiryStatus(int inquiryOrderId) { InquiryRec o = at(inquiries, inquiryOrderId); return o == null ? null : o.status; }

    public synchronized Integer inquiryOfferCount(int inquiryOrderId) { InquiryRec o = at(inquiries, inquiryOrderId); return o == null ? null : o.offerCount; }

    public synchronized Integer payOrderStatus(int payOrderId) { PayRec o = at(payOrders, payOrderId); return o == null ? null : o.status; }

    /** The user a push device token is bound to by sys/bind, or null. */
    public synchronized Integer boundUserId(String deviceToken) { return tokenUsers.get(deviceToken); }

    public synchronized int inboxSize(int userId) { return count(inbox, e -> e.userId == userId); }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Route route = routes.get(path);
            if (!"POST".equals(method) && !"GET".equals(method)) {
                status = 405;
                body = error(E_METHOD, "不支持的请求方法：" + method);
            } else if (route == null) {
                status = 404;
                body = error(E_NO_PATH, "接口不存在：" + path);
            } else {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    body = route.handle(p);
                }
            }
        } catch (Fail f) {
            body = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error(E_INTERNAL, "服务器内部错误");
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            decode(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // ---- sys

    private Map<String, Object> sysToken(Map<String, String> p) {
        // the app asks for a token at start, before a first launch has its device id
        return ok("device", deviceJson(device(str(p, "deviceId"))));
    }

    private Map<String, Object> sysBind(Map<String, String> p) {
        String deviceId = str(p, "deviceId");
        String deviceToken = req(p, "deviceToken", "推送设备号不能为空");
        UserRec u = str(p, "userId") == null ? null : user(p);
        tokenUsers.put(deviceToken, u == null ? null : u.id);
        return ok("device", deviceJson(device(deviceId)));
    }

    // ---- login and member

    private Map<String, Object> loginSms(Map<String, String> p) {
        String phone = phone(p);
        int smsType = reqInt(p, "smsType", "短信类型不正确");
        if (smsType == 1 && byPhone(phone) == null) {
            throw new Fail(E_UNREGISTERED, "该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " " + code);
        return ok();
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = phone(p);
        String code = req(p, "verifyCode", "请输入验证码");
        String password = password(p);
        if (byPhone(phone) != null) {
            throw new Fail(E_PHONE_TAKEN, "该手机号已注册");
        }
        useCode(phone, code);
        UserRec u = new UserRec();
        u.id = users.size() + 1;
        u.mobile = phone;
        u.password = password;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        users.add(u);
        return login(u, p);
    }

    private Map<String, Object> doLogin(Map<String, String> p) {
        UserRec u = registered(req(p, "phone", "请输入手机号"));
        if (!u.password.equals(password(p))) {
            throw new Fail(E_PASSWORD, "密码错误");
        }
        return login(u, p);
    }

    private Map<String, Object> loginValid(Map<String, String> p) {
        UserRec u = registered(req(p, "phone", "请输入手机号"));
        useCode(u.mobile, req(p, "verifyCode", "请输入验证码"));
        return login(u, p);
    }

    private Map<String, Object> passwordReset(Map<String, String> p) {
        UserRec u = registered(phone(p));
        String code = req(p, "verifyCode", "请输入验证码");
        String password = password(p);
        useCode(u.mobile, code);
        u.password = password;
        return login(u, p);
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        UserRec u = user(p);
        String phone = phone(p);
        String code = req(p, "verifyCode", "请输入验证码");
        UserRec holder = byPhone(phone);
        if (holder != null && holder != u) {
            throw new Fail(E_PHONE_TAKEN, "该手机号已被其他用户绑定");
        }
        useCode(phone, code);
        u.mobile = phone;
        return login(u, p);
    }

    /** user, focusGoodsList, focusBrandList and (when the request names its device) device. */
    private Map<String, Object> login(UserRec u, Map<String, String> p) {
        Map<String, Object> r = focusAnswer(u);
        String deviceId = str(p, "deviceId");
        if (deviceId != null) {
            r.put("device", deviceJson(device(deviceId)));
        }
        return r;
    }

    private Map<String, Object> focusAnswer(UserRec u) {
        List<String> goods = new ArrayList<>();
        for (FocusRec f : u.focus) {
            goods.add(f.goodsCode);
        }
        return ok("user", obj("userId", u.id, "nickName", u.nickName, "mobile", u.mobile),
                "focusGoodsList", goods, "focusBrandList", new ArrayList<>(u.focusBrands));
    }

    // ---- brands

    private Map<String, Object> skuList(Map<String, String> p) {
        return page(p, ok(), "brandList", brands, b -> obj("brandId", b.brandId, "brandName", b.brandName));
    }

    private Map<String, Object> skuSearch(Map<String, String> p) {
        String code = lower(str(p, "goodsCode"));
        List<String> names = new ArrayList<>();
        if (code != null) {
            for (SeedBrand b : brands) {
                for (String g : b.goodsCodes) {
                    if (g.toLowerCase(Locale.ROOT).contains(code)) {
                        names.add(b.brandName);
                        break;
                    }
                }
            }
        }
        return ok("brandList", names);
    }

    // ---- subscribed goods

    private Map<String, Object> focusList(Map<String, String> p) {
        return page(p, ok(), "goodsList", user(p).focus, f -> obj("focusGoodsId", f.id, "goodsCode", f.goodsCode));
    }

    private Map<String, Object> focusCreate(Map<String, String> p) {
        UserRec u = user(p);
        String code = req(p, "goodsCode", "请输入型号");
        for (FocusRec f : u.focus) {
            if (f.goodsCode.equalsIgnoreCase(code)) {
                throw new Fail(E_DUPLICATE, "该型号已订阅");
            }
        }
        FocusRec f = new FocusRec();
        f.id = nextFocusId++;
        f.goodsCode = code;
        u.focus.add(f);
        return focusAnswer(u);
    }

    private Map<String, Object> focusDelete(Map<String, String> p) {
        UserRec u = user(p);
        int id = reqInt(p, "focusGoodsId", "订阅编号不正确");
        for (FocusRec f : u.focus) {
            if (f.id == id) {
                u.focus.remove(f);
                return ok();
            }
        }
        throw new Fail(E_NOT_FOUND, "订阅不存在");
    }

    // ---- inquiry orders (buyer side)

    private Map<String, Object> inquiryCreate(Map<String, String> p) {
        UserRec u = user(p);
        InquiryRec o = new InquiryRec();
        fillInquiry(o, p);
        o.id = inquiries.size() + 1;
        o.userId = u.id;
        o.created = LocalDateTime.now();
        inquiries.add(o);
        int notified = 0;
        for (UserRec other : users) {
            if (other != u) {
                push(other.id, PUSH_INQUIRY, u.nickName + "发布了采购需求：" + o.goodsCode + "，数量" + o.qty, o.id, null, null);
                notified++;
            }
        }
        return ok("order", inquiryJson(o), "notifyCount", notified);
    }

    private Map<String, Object> inquiryUpdate(Map<String, String> p) {
        InquiryRec o = ownOpenInquiry(p, "采购需求已完结，不能修改");
        fillInquiry(o, p);
        return ok("order", inquiryJson(o));
    }

    private Map<String, Object> inquiryComplete(Map<String, String> p) {
        InquiryRec o = ownOpenInquiry(p, "采购需求已完结");
        o.status = 1;
        return ok("order", inquiryJson(o));
    }

    private Map<String, Object> inquiryList(Map<String, String> p) {
        final UserRec u = user(p);
        return page(p, ok(), "orderList", newestFirst(inquiries, o -> o.userId == u.id), this::inquiryJson);
    }

    private Map<String, Object> inquiryOfferList(Map<String, String> p) {
        user(p);
        final InquiryRec o = inquiry(p);
        return page(p, ok(), "orderList", filter(offers, f -> f.inquiryId == o.id), this::offerJson);
    }

    private void fillInquiry(InquiryRec o, Map<String, String> p) {
        String goodsCode = req(p, "goodsCode", "请输入型号");
        int qty = posInt(p, "qty", "请输入正确的采购数量");
        o.goodsCode = goodsCode;
        o.qty = qty;
        o.anufacturer = orEmpty(str(p, "anufacturer"));
        o.remark = orEmpty(str(p, "remark"));
    }

    private InquiryRec ownOpenInquiry(Map<String, String> p, String closedMessage) {
        UserRec u = user(p);
        InquiryRec o = inquiry(p);
        if (o.userId != u.id) {
            throw new Fail(E_FORBIDDEN, "无权操作该采购需求");
        }
        if (o.status != 0) {
            throw new Fail(E_STATUS, closedMessage);
        }
        return o;
    }

    // ---- offers (seller side)

    private Map<String, Object> offerQorder(Map<String, String> p) {
        final UserRec u = user(p);
        final boolean matchOnly = Integer.valueOf(1).equals(optInt(p, "listType", "列表类型不正确"));
        return page(p, ok(), "orderList",
                newestFirst(inquiries, o -> o.userId != u.id && o.status == 0 && (!matchOnly || subscribed(u, o))),
                this::inquiryJson);
    }

    private Map<String, Object> offerCreate(Map<String, String> p) {
        UserRec u = user(p);
        InquiryRec o = inquiry(p);
        if (o.userId == u.id) {
            throw new Fail(E_OWN_ORDER, "不能对自己的采购需求报价");
        }
        if (o.status != 0) {
            throw new Fail(E_STATUS, "采购需求已完结，不能报价");
        }
        OfferRec f = new OfferRec();
        f.miniQty = posInt(p, "miniQty", "请输入正确的最小起订量");
        f.price = money(p, "price", "请输入正确的单价");
        f.taxPrice = money(p, "taxPrice", "请输入正确的含税单价");
        f.deliveryTimeType = nonNegative(p, "deliverTimeType", "请选择交货时间");
        f.postPayType = nonNegative(p, "postPayType", "请选择付款方式");
        f.id = offers.size() + 1;
        f.inquiryId = o.id;
        f.userId = u.id;
        f.created = LocalDateTime.now();
        offers.add(f);
        o.offerCount++;
        push(o.userId, PUSH_OFFER, "您的采购需求" + o.goodsCode + "收到" + u.nickName + "的报价", o.id, f.id, null);
        return ok("offerOrder", offerJson(f));
    }

    private Map<String, Object> offerList(Map<String, String> p) {
        final UserRec u = user(p);
        return page(p, ok(), "orderList", newestFirst(offers, f -> f.userId == u.id), this::offerJson);
    }

    /** The inquiry's goods code contains one of the user's subscribed codes, or its brand is a focus brand. */
    private boolean subscribed(UserRec u, InquiryRec o) {
        String code = o.goodsCode.toLowerCase(Locale.ROOT);
        for (FocusRec f : u.focus) {
            if (code.contains(f.goodsCode.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        for (SeedBrand b : brands) {
            if (u.focusBrands.contains(b.brandId) && b.brandName.equalsIgnoreCase(o.anufacturer)) {
                return true;
            }
        }
        return false;
    }

    // ---- pay orders

    private Map<String, Object> payCreate(Map<String, String> p) {
        UserRec u = user(p);
        InquiryRec o = inquiry(p);
        if (o.userId != u.id) {
            throw new Fail(E_FORBIDDEN, "只能为自己的采购需求下单");
        }
        OfferRec f = at(offers, optInt(p, "offerOrderId", "报价编号不正确"));
        if (f == null) {
            throw new Fail(E_NOT_FOUND, "报价不存在");
        }
        if (f.inquiryId != o.id) {
            throw new Fail(E_MISMATCH, "报价不属于该采购需求");
        }
        AddressRec a = at(addresses, optInt(p, "addressId", "收货地址编号不正确"));
        if (a == null || a.userId != u.id) {
            throw new Fail(E_NOT_FOUND, "收货地址不存在");
        }
        int qty = posInt(p, "qty", "请输入正确的采购数量");
        if (qty < f.miniQty) {
            throw new Fail(E_MIN_QTY, "采购数量不能少于最小起订量" + f.miniQty);
        }
        PayRec po = new PayRec();
        po.id = payOrders.size() + 1;
        po.orderNo = LocalDateTime.now().format(DAY) + String.format(Locale.ROOT, "%06d", po.id);
        po.buyerId = u.id;
        po.sellerId = f.userId;
        po.inquiryId = o.id;
        po.offerId = f.id;
        po.goodsCode = o.goodsCode;
        po.anufacturer = o.anufacturer;
        po.taxPrice = f.taxPrice;
        po.miniQty = f.miniQty;
        po.qty = qty;
        po.totalPrice = f.taxPrice.multiply(BigDecimal.valueOf(qty)).setScale(2, RoundingMode.HALF_UP);
        po.payUnitName = orEmpty(str(p, "payUnitName"));
        po.remark = orEmpty(str(p, "remark"));
        po.address = obj("contact", a.contact, "phone", a.phone, "province", a.province, "city", a.city,
                "county", a.county, "address", a.address);
        payOrders.add(po);
        push(po.sellerId, PUSH_NEW_PAYORDER, u.nickName + "下单采购" + po.goodsCode + "，数量" + qty + "，订单号" + po.orderNo,
                null, null, po.id);
        return ok("order", payJson(po));
    }

    private Map<String, Object> payList(Map<String, String> p) {
        final UserRec u = user(p);
        final boolean buyer = side(p);
        final Integer status = optInt(p, "status", "订单状态不正确");
        return page(p, ok(), "orderList", newestFirst(payOrders,
                o -> (buyer ? o.buyerId : o.sellerId) == u.id && (status == null || o.status == status)), this::payJson);
    }

    private Map<String, Object> payCancel(Map<String, String> p) {
        UserRec u = user(p);
        PayRec o = payOrder(p);
        if (o.buyerId != u.id) {
            throw new Fail(E_FORBIDDEN, "无权操作该订单");
        }
        if (o.status != 0) {
            throw new Fail(E_STATUS, "当前订单状态不能取消");
        }
        o.status = -1;
        push(o.sellerId, PUSH_ORDER_CANCELED, "买家已取消订单" + o.orderNo, null, null, o.id);
        return ok("order", payJson(o));
    }

    /** One step of PayOrderStatusUtils' flow for the side whose button the status shows; platform steps follow at once. */
    private Map<String, Object> payStatusNext(Map<String, String> p) {
        UserRec u = user(p);
        PayRec o = payOrder(p);
        boolean buyer = side(p);
        if ((buyer ? o.buyerId : o.sellerId) != u.id) {
            throw new Fail(E_FORBIDDEN, "无权操作该订单");
        }
        if (!buyer && o.status == 0) {
            o.status = 6;
            push(o.buyerId, PUSH_SELLER_CHECKED, "卖家已确认订单" + o.orderNo + "，请及时付款", null, null, o.id);
        } else if (buyer && o.status == 6) {
            o.status = 5;
            push(o.sellerId, PUSH_SELLER_BUYER_PAID, "买家已付款，订单号" + o.orderNo, null, null, o.id);
            o.status = 1;
            push(o.buyerId, PUSH_BUERY_BUYER_PAID, "平台已确认收到订单" + o.orderNo + "的付款，等待卖家发货", null, null, o.id);
        } else if (!buyer && o.status == 1) {
            o.status = 2;
            push(o.buyerId, PUSH_SELLER_SENDED, "卖家已发货，订单号" + o.orderNo + "，请注意查收", null, null, o.id);
        } else if (buyer && o.status == 2) {
            o.status = 3;
            push(o.sellerId, PUSH_BUYER_RECEIVED, "买家已确认收货，订单号" + o.orderNo, null, null, o.id);
            o.status = 4; // the platform pays the seller
            o.status = 7; // and closes the order
            push(o.sellerId, PUSH_PLATFORM_PAIED, "平台已向您打款，订单号" + o.orderNo, null, null, o.id);
        } else {
            throw new Fail(E_STATUS, "当前订单状态不能进行该操作");
        }
        return ok("order", payJson(o));
    }

    private boolean side(Map<String, String> p) {
        int isBuyer = reqInt(p, "isBuyer", "买卖方参数不正确");
        if (isBuyer != 0 && isBuyer != 1) {
            throw new Fail(E_PARAM, "买卖方参数不正确");
        }
        return isBuyer == 1;
    }

    // ---- addresses

    private Map<String, Object> addressList(Map<String, String> p) {
        final UserRec u = user(p);
        AddressRec def = defaultAddress(u);
        Map<String, Object> r = page(p, ok(), "addressList",
                filter(addresses, a -> a.userId == u.id && a.isDefault != 1), this::addressJson);
        if (def != null) {
            r.put("defaultAddr", addressJson(def));
        }
        return r;
    }

    private Map<String, Object> addressCreate(Map<String, String> p) {
        UserRec u = user(p);
        AddressRec a = new AddressRec();
        a.contact = req(p, "contact", "请输入联系人");
        a.phone = req(p, "phone", "请输入联系电话");
        a.address = req(p, "address", "请输入详细地址");
        a.province = str(p, "province");
        a.city = str(p, "city");
        a.county = str(p, "county");
        a.street = str(p, "street");
        boolean first = count(addresses, x -> x.userId == u.id) == 0;
        if (first || "1".equals(str(p, "isDefault"))) {
            for (AddressRec x : addresses) {
                if (x.userId == u.id) {
                    x.isDefault = 0;
                }
            }
            a.isDefault = 1;
        }
        a.id = addresses.size() + 1;
        a.userId = u.id;
        addresses.add(a);
        return ok("address", addressJson(a));
    }

    private Map<String, Object> addressDefault(Map<String, String> p) {
        AddressRec a = defaultAddress(user(p));
        return ok("address", a == null ? null : addressJson(a));
    }

    private AddressRec defaultAddress(UserRec u) {
        for (AddressRec a : addresses) {
            if (a.userId == u.id && a.isDefault == 1) {
                return a;
            }
        }
        return null;
    }

    // ---- inbox

    private Map<String, Object> inboxList(Map<String, String> p) {
        final UserRec u = user(p);
        return page(p, ok(), "inboxList", newestFirst(inbox, e -> e.userId == u.id), e -> obj("inboxId", e.id,
                "pushType", e.pushType, "text", e.text,
                "inquiryOrder", e.inquiryId == null ? null : inquiryJson(at(inquiries, e.inquiryId)),
                "offerOrder", e.offerId == null ? null : offerJson(at(offers, e.offerId)),
                "payOrder", e.payId == null ? null : payJson(at(payOrders, e.payId))));
    }

    private void push(int userId, int pushType, String text, Integer inquiryId, Integer offerId, Integer payId) {
        InboxRec e = new InboxRec();
        e.id = inbox.size() + 1;
        e.userId = userId;
        e.pushType = pushType;
        e.text = text;
        e.inquiryId = inquiryId;
        e.offerId = offerId;
        e.payId = payId;
        inbox.add(e);
    }

    // ---- JSON shapes

    private Map<String, Object> deviceJson(DeviceRec d) {
        return obj("token", d.token, "securityKey", d.securityKey);
    }

    private Map<String, Object> addressJson(AddressRec a) {
        return obj("addressId", a.id, "contact", a.contact, "phone", a.phone, "province", a.province, "city", a.city,
                "county", a.county, "street", a.street, "address", a.address, "isDefault", a.isDefault);
    }

    private Map<String, Object> inquiryJson(InquiryRec o) {
        UserRec owner = at(users, o.userId);
        return obj("orderId", o.id, "goodsCode", o.goodsCode, "anufacturer", o.anufacturer, "qty", o.qty,
                "remark", o.remark, "status", o.status, "offerCount", o.offerCount, "purchaserTime", o.created.format(TIME),
                "purchaser", owner.nickName, "purchaserMobile", owner.mobile,
                "inquiryOrderCount", count(inquiries, x -> x.userId == owner.id),
                "payOrderCount", count(payOrders, x -> x.buyerId == owner.id && x.status != -1));
    }

    private Map<String, Object> offerJson(OfferRec f) {
        InquiryRec o = at(inquiries, f.inquiryId);
        UserRec seller = at(users, f.userId);
        UserRec buyer = at(users, o.userId);
        return obj("orderId", f.id, "providerName", seller.nickName, "deliveryTimeType", f.deliveryTimeType,
                "postPayType", f.postPayType, "price", f.price, "taxPrice", f.taxPrice, "goodsCode", o.goodsCode,
                "miniQty", f.miniQty, "qty", o.qty, "anufacturer", o.anufacturer, "offerCount", (long) o.offerCount,
                "payOrderCount", count(payOrders, x -> x.sellerId == seller.id && x.status != -1),
                "createdTime", f.created.format(TIME), "purchaserMobile", buyer.mobile, "purchaser", buyer.nickName,
                "purchaserInquiryCount", count(inquiries, x -> x.userId == buyer.id),
                "purchaserPayCount", count(payOrders, x -> x.buyerId == buyer.id && x.status != -1), "remark", o.remark);
    }

    private Map<String, Object> payJson(PayRec o) {
        return obj("orderId", o.id, "orderNo", o.orderNo, "status", o.status, "goodsCode", o.goodsCode,
                "anufacturer", o.anufacturer, "taxPrice", o.taxPrice, "miniQty", o.miniQty, "qty", o.qty,
                "totalPrice", o.totalPrice, "payUnitName", o.payUnitName, "address", o.address);
    }

    // ---- helpers: answers, paging, lookups, parameters

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", OK, "message", "成功");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> error(String code, String message) {
        return obj("code", code, "message", message);
    }

    /** Puts page (as requested, zero-based), maxPage (page count) and the page's items under listKey. */
    private static <T> Map<String, Object> page(Map<String, String> p, Map<String, Object> r, String listKey,
                                                List<T> all, Function<T, Object> json) {
        Integer page = optInt(p, "page", "页码不正确");
        Integer size = optInt(p, "pageSize", "每页条数不正确");
        int pg = page == null || page < 0 ? 0 : page;
        int ps = size == null || size <= 0 ? 20 : size;
        List<Object> items = new ArrayList<>();
        for (long i = (long) pg * ps; i < all.size() && i < (long) (pg + 1) * ps; i++) {
            items.add(json.apply(all.get((int) i)));
        }
        r.put("page", pg);
        r.put("maxPage", (all.size() + ps - 1) / ps);
        r.put(listKey, items);
        return r;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list, Predicate<T> keep) {
        List<T> out = filter(list, keep);
        Collections.reverse(out);
        return out;
    }

    private static <T> int count(List<T> list, Predicate<T> keep) {
        return filter(list, keep).size();
    }

    private static <T> T at(List<T> list, Integer id) {
        return id != null && id >= 1 && id <= list.size() ? list.get(id - 1) : null;
    }

    /** The device of deviceId; with none, a new device that is not kept. */
    private DeviceRec device(String deviceId) {
        DeviceRec d = deviceId == null ? null : devices.get(deviceId);
        if (d == null) {
            d = new DeviceRec();
            d.token = UUID.randomUUID().toString().replace("-", "");
            d.securityKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            if (deviceId != null) {
                devices.put(deviceId, d);
            }
        }
        return d;
    }

    private UserRec user(Map<String, String> p) {
        UserRec u = at(users, optInt(p, "userId", "用户不存在"));
        if (u == null) {
            throw new Fail(E_USER, "用户不存在");
        }
        return u;
    }

    private UserRec byPhone(String phone) {
        for (UserRec u : users) {
            if (u.mobile.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private UserRec registered(String phone) {
        UserRec u = byPhone(phone);
        if (u == null) {
            throw new Fail(E_UNREGISTERED, "该手机号未注册");
        }
        return u;
    }

    private InquiryRec inquiry(Map<String, String> p) {
        InquiryRec o = at(inquiries, optInt(p, "inquiryOrderId", "采购需求编号不正确"));
        if (o == null) {
            throw new Fail(E_NOT_FOUND, "采购需求不存在");
        }
        return o;
    }

    private PayRec payOrder(Map<String, String> p) {
        PayRec o = at(payOrders, optInt(p, "orderId", "订单编号不正确"));
        if (o == null) {
            throw new Fail(E_NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** Checks the phone's unused SMS code and uses it up. */
    private void useCode(String phone, String code) {
        if (!code.equals(pendingCodes.get(phone))) {
            throw new Fail(E_CODE, "验证码错误或已失效");
        }
        pendingCodes.remove(phone);
    }

    private static String phone(Map<String, String> p) {
        String phone = str(p, "phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Fail(E_PARAM, "请输入正确的手机号");
        }
        return phone;
    }

    private static String password(Map<String, String> p) {
        String password = p.get("password");
        if (password == null || password.isEmpty()) {
            throw new Fail(E_PARAM, "请输入密码");
        }
        return password;
    }

    /** The trimmed value, or null when absent or blank. */
    private static String str(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String req(Map<String, String> p, String name, String message) {
        String v = str(p, name);
        if (v == null) {
            throw new Fail(E_PARAM, message);
        }
        return v;
    }

    private static Integer optInt(Map<String, String> p, String name, String message) {
        String v = str(p, name);
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw new Fail(E_PARAM, message);
        }
    }

    private static int reqInt(Map<String, String> p, String name, String message) {
        Integer v = optInt(p, name, message);
        if (v == null) {
            throw new Fail(E_PARAM, message);
        }
        return v;
    }

    private static int posInt(Map<String, String> p, String name, String message) {
        int v = reqInt(p, name, message);
        if (v <= 0) {
            throw new Fail(E_PARAM, message);
        }
        return v;
    }

    private static int nonNegative(Map<String, String> p, String name, String message) {
        int v = reqInt(p, name, message);
        if (v < 0) {
            throw new Fail(E_PARAM, message);
        }
        return v;
    }

    /** A price above 0, a leading "¥" allowed, kept to 2 decimals. */
    private static BigDecimal money(Map<String, String> p, String name, String message) {
        String v = str(p, name);
        if (v != null && (v.startsWith("¥") || v.startsWith("￥"))) {
            v = v.substring(1).trim();
        }
        try {
            BigDecimal d = new BigDecimal(v).setScale(2, RoundingMode.HALF_UP);
            if (d.signum() > 0) {
                return d;
            }
        } catch (RuntimeException e) {
            // not a number: falls through to the failure
        }
        throw new Fail(E_PARAM, message);
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
