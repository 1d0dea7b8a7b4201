// Replacement server (stands in for the app's backend servers, which cannot be had): a process on
// loopback that the JVM's proxy settings send every host to. It answers proxy-form and origin-form
// HTTP requests and CONNECT tunnels (TLS with a certificate made at start), dispatches on the path
// only, and computes each answer from the request and its ServerState.
package com.fenberia.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class ReplacementServer {
    /**
     * Host names the code uses with https, every *.example host, and (a wildcard covers one label)
     * every host one level below the multi-label hosts the code names.
     */
    static final String SAN = "dns:mall.example,dns:mall.shop.example,dns:mall.store.example,dns:shop.example,"
            + "dns:upgrade.example,dns:*.example,dns:*.shop.example,dns:*.store.example,dns:*.adserver.example,"
            + "dns:*.payportal.example,dns:*.vendor.example,dns:*.app-host.example,dns:*.app-site.example,"
            + "dns:*.portal.example,dns:*.help-center.example,dns:*.promo-site.example,dns:localhost,ip:127.0.0.1";
    static final String STORE_PASSWORD = "changeit";

    private static File keyStoreFile;
    private static File trustStoreFile;
    private static SSLContext serverContext;

    public interface Handler {
        Response handle(Request req, ServerState state) throws Exception;
    }

    private final ServerState state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private ServerSocket serverSocket;
    private volatile boolean running;
    private final AtomicInteger inFlight = new AtomicInteger();
    /** The paths of the requests that came in clear (http), not through TLS. */
    public final Set<String> clearPaths = ConcurrentHashMap.newKeySet();

    ReplacementServer(ServerState state) {
        this.state = state;
        // The one table of paths. A key "path?act=x" serves only that act of a multiplexed path;
        // "METHOD path" serves only that method; a plain path serves the rest; "dir/*" serves every
        // last segment under dir that has no line of its own. Later areas add their lines here.
        // Account
        route("/api/user/sms_code", AccountApi::smsCode);
        route("/api/user/register", AccountApi::register);
        route("/api/user/register2", AccountApi::register);
        route("/api/user/distRes", AccountApi::register);
        route("/api/user/login", AccountApi::login);
        route("/api/user/distLogin", AccountApi::login);
        route("/api/user/login_code", AccountApi::loginCode);
        route("/api/user/edit_pwd", AccountApi::editPassword);
        route("/api/user/get_user_info", AccountApi::userInfo);
        route("/api/coupon/giveCoupon", AccountApi::giveCoupon);
        // Start-up
        route("/api/android/query", StartupApi::tabConfig);
        route("/shopself/store/theme", StartupApi::theme);
        route(StartupApi.UPDATE_PATH, StartupApi::update);
        route("/download/*", StartupApi::download);
        route("/api/oem/query?act=backline", StartupApi::backLine);
        // Ads
        route("/api/agentad/index", AdApi::ads);
        // Calling
        route("/api/oem/query?act=call", CallApi::call);
        route("/api/call/back", CallApi::call);
        // Mine tab
        route("/api/oem/query?act=balance", MineApi::callBalance);
        route("/api/coupon/query?act=balance", MineApi::couponBalance);
        route("/api/user/set_user_info", MineApi::setUserInfo);
        route("/api/user/usersetbase", MineApi::setBase);
        route("/api/article/detail", MineApi::article);
        route("/dist/menu.my/query?act=oftenuse", MineApi::oftenUse);
        route("/dist/user/query?act=my", MineApi::my);
        // Recharge
        route("/api/combination/query", RechargeApi::rechargeCard);
        route("/api/coupon/query?act=recharge", RechargeApi::rechargeCard);
        route("/api/chargeset", RechargeApi::chargeSet);
        route("/api/charge/addorder", RechargeApi::addOrder);
        route("/api/coupon/chargeOrder", RechargeApi::chargeOrder);
        route("/api/coupon/checkCharge", RechargeApi::checkCharge);
        // Video and flow-rate cards, video membership and pages
        route("/api/video_card/query?act=videoList", VideoApi::videoList);
        route("/api/video_card/query?act=videoSuit", VideoApi::videoSuit);
        route("/api/video_card/query?act=getUserVideoCard", VideoApi::userCards);
        route("/api/video_card/query?act=recharge", VideoApi::useCard);
        route("/api/flowrate/query?act=flowRateSuit", VideoApi::flowRateSuit);
        route("/api/flowrate/query?act=getUserFlowrate", VideoApi::userCards);
        route("/api/flowrate/query?act=recharge", VideoApi::useCard);
        route("/api/pay/query?act=pay", VideoApi::payPage);
        route("/api/pay/query?act=chargeOppt", VideoApi::chargeOppt);
        route("/api/video/lists", VideoApi::lists);
        route("/api/video/lists?act=listsWithCat", VideoApi::listsWithCat);
        route("/api/video/query_valid", VideoApi::queryValid);
        route("/api/video/goods", VideoApi::goods);
        route("/api/video/exchange", VideoApi::exchange);
        route("/api/video/channel", VideoApi::channel);
        // Mall home pages
        route("/api/v6/index?act=home10", MallApi::home10);
        route("/api/v6/index?act=hot", MallApi::hot);
        route("/api/v6/index?act=icon4", MallApi::bargains);
        route("/api/v6/tb?act=guess", MallApi::guess);
        route("/api/v6/tb?act=material", MallApi::material);
        route("/api/v6/tb?act=search", MallApi::search);
        route("/api/v6/jd?act=search", MallApi::search);
        route("/api/v6/pdd?act=search", MallApi::search);
        route("/api/v6/tb?act=getCateNew", MallApi::subcategories);
        route("/api/v6/jd?act=getCateNew", MallApi::subcategories);
        route("/api/v6/pdd?act=getCateNew", MallApi::subcategories);
        route("/api/v5.index/notice", MallApi::notice);
        route("/api/v5/index", MallApi::v5Page);
        route("/api/v3/index", MallApi::goodsHome);
        route("/api/v1/index", MallApi::goodsHome);
        route("/api/v2/index", MallApi::goodsHome);
        route("/api/v5/allarea/type/Category", MallApi::categoryGoods);
        route("/api/v3/best", MallApi::best);
        route("/api/info/message_item/index", MallApi::messageItems);
        // Mall categories and flash sales
        route("/api/v1/category", CategoryApi::categories);
        route("/api/v6/tb?act=getCate", CategoryApi::platformCategories);
        route("/api/v6/jd?act=getCate", CategoryApi::platformCategories);
        route("/api/v6/pdd?act=getCate", CategoryApi::platformCategories);
        route("/api/v1/ddqtime", CategoryApi::times);
        route("/api/v1/ddq", CategoryApi::slot);
        route("/api/v5/allarea/type/secKill", CategoryApi::secKill);
        route("/api/v6/index?act=seckill", CategoryApi::seckillPage);
        // Mall search and exchange history
        route("/api/v1/hotkey", SearchApi::hotKeys);
        route("/api/v4/hotkey", SearchApi::hotKeys);
        route("/api/v1/search", SearchApi::search);
        route("/api/v2/search", SearchApi::search);
        route("/api/v4/allarea/type/Search", SearchApi::search);
        route("/api/v6/tb?act=suggest", SearchApi::suggest);
        route("/api/v2/exchange", SearchApi::exchanges);
        route("/api/v3/exchange", SearchApi::exchanges);
        route("/api/v1/exchange?act=delete", SearchApi::deleteExchange);
        // Share, feedback, help, news and training courses
        route("/shopself/agent/agentInfo", HelpApi::agentInfo);
        route("/api/feedback/addFeedback", HelpApi::addFeedback);
        route("/api/coope/agent", HelpApi::cooperation);
        route("/dist/user.user/query?act=gaincity", HelpApi::gainCity);
        route("/activity/message.api/query?act=messageList", HelpApi::messages);
        route("/activity/messagepic.api/query?act=messageList", HelpApi::articles);
        route("/helpCenter/index.html", HelpApi::helpCentre);
        route("/api/lesson", CourseApi::list);
        route("/api/lesson/detail", CourseApi::detail);
        route("/api/lesson/order", CourseApi::orderCourse);
        route("/api/lessonorder", CourseApi::history);
        route("/api/lessonorder/del", CourseApi::deleteOrder);
        // H5 portal and shop pages, H5 picture upload, BugHD
        route("/Api/User/register", PortalApi::register);
        route("/Home/Index/login", PortalApi::login);
        route("/Api/User/autoLogin", PortalApi::autoLogin);
        route("/Api/Pay/wechatPay", PortalApi::wechatPay);
        route("/Home/Static/pay_success", PortalApi::paySuccess);
        route("/api/upload/upload", PortalApi::upload);
        route("/api/crash", PortalApi::report);
        route("/api/install", PortalApi::report);
        route("/api/launch", PortalApi::report);
        route("/api/version", PortalApi::version);
        // Self-run shop, its orders, the coupon mall's tracked orders and the address book
        route("/shopself/good/index", ShopApi::index);
        route("/shopself/good/goodCategory", ShopApi::categories);
        route("/shopself/good/goodList", ShopApi::goodsList);
        route("/shopself/good/detail", ShopApi::detail);
        route("/shopself/good/goodCollect", ShopApi::collect);
        route("/shopself/good/goodCollectUn", ShopApi::uncollect);
        route("/shopself/good/goodCollectList", ShopApi::collectList);
        route("/shopself/order", ShopApi::orders);
        route("/shopself/order/orderCaculate", ShopApi::calculate);
        route("/shopself/order/orderSubmit", ShopApi::submit);
        route("/shopself/order/orderPay", ShopApi::pay);
        route("/shopself/order/payPage", ShopApi::payPage);
        route("/shopself/order/orderConfirm", ShopApi::confirm);
        route("/shopself/order/orderDelete", ShopApi::delete);
        route("/shopself/order/uploadOrderImg", ShopApi::uploadImage);
        route("/app/oemStoreQrcode.html", ShopApi::storeQrcode);
        route("/store/oemStoreQrcode.html", ShopApi::storeQrcode);
        route("/api/v5/order", ShopApi::rebateOrders);
        route("/api/agent.order/orderList", ShopApi::agentOrders);
        route("/dist/user.user/query?act=queryuseraddress", ShopApi::addresses);
        route("/dist/user.user/query?act=keepuseraddress", ShopApi::keepAddress);
        route("/dist/user.user/query?act=deleteaddress", ShopApi::deleteAddress);
        // Merchant alliance: local stores and exchange codes
        route("/shopself/store/cate", StoreApi::categories);
        route("/shopself/store/catePics", StoreApi::categoryPictures);
        route("/shopself/store/getCity", StoreApi::cities);
        route("/shopself/store/storeList", StoreApi::storeList);
        route("/shopself/store/storeDetail", StoreApi::storeDetail);
        route("/shopself/store/storeGoods", StoreApi::storeGoods);
        route("/shopself/store/detail", StoreApi::detail);
        route("/shopself/store/getCode", StoreApi::getCode);
        route("/shopself/store/userCode", StoreApi::userCodes);
        // Oil cards: bound cards, recharge and its history, the card one applies for
        route("/api/wanheng.gas/userCard", OilApi::userCards);
        route("/api/wanheng.gas/addUserCard", OilApi::addCard);
        route("/api/wanheng.gas/editUserCard", OilApi::editCard);
        route("/api/wanheng.gas/deleteUserCard", OilApi::deleteCard);
        route("/api/wanheng.gas/setDefaultUserCard", OilApi::setDefault);
        route("/api/wanheng.gas/lossUserCard", OilApi::reportLost);
        route("/api/wanheng.gas/chargeSuit", OilApi::suits);
        route("/api/wanheng.gas/chargeOrder", OilApi::chargeOrder);
        route("/api/wanheng.gas/payPage", OilApi::payPage);
        route("/api/wanheng.gas/chargeLog", OilApi::chargeLog);
        route("/api/shop_self.good/detail", OilApi::product);
        route("/api/shop_self.order/orderCaculate", OilApi::calculate);
        route("/api/shop_self.order/orderSubmit", OilApi::submit);
        // Distribution income, team and upgrade, withdraw, merchant back office, agent lookup, customer service
        route("/dist/user/query?act=income", DistApi::income);
        route("/dist/user/query?act=userinfo", DistApi::userInfo);
        route("/api/index/query?act=couponLog", DistApi::couponLog);
        route("/dist/team/query?act=teamcount", DistApi::teamCount);
        route("/dist/team/query?act=teammemberlist", DistApi::teamMembers);
        route("/dist/vip/query?act=riselist", DistApi::riseList);
        route("/dist/vip/query?act=addorder", DistApi::addOrder);
        route("/dist/vip/query?act=usebalancepay", DistApi::balancePay);
        route("/dist/vip/pay", DistApi::pay);
        route("/levelup.html", DistApi::levelUp);
        route("/fx/levelup.html", DistApi::levelUp);
        route("/api/user/alipayUser", DistApi::alipayUser);
        route("/dist/money/query?act=cashlog", DistApi::withdraw);
        route("/dist/money/query?act=cashloglist", DistApi::withdrawals);
        route("/api/agent.order/agentLogin", DistApi::merchantLogin);
        route("/shopself/H5/login", DistApi::merchantPage);
        route("/api/agent.order/income", DistApi::merchantIncome);
        route("/api/agent.order/incomeList", DistApi::merchantIncomeList);
        route("/api/agent.order/commissionLog", DistApi::commissions);
        route("/api/agent_auth/query?act=query", DistApi::agentAuth);
        route("/dist/customer/ddshcustomer", DistApi::customer);
        route("/dist/customer/rule", DistApi::rule);
        route("/dist/customer/rule.html", DistApi::rulePage);
        // Goods detail, coupon exchange, buy links, favourites and share
        route("/api/v1/goods/*", DetailApi::detail);
        route("/api/v2/goods/*", DetailApi::detail);
        route("/api/v3/goods/*", DetailApi::detail);
        route("/api/v5/goods", DetailApi::detail);
        route("/api/v5.Goods/detail", DetailApi::detail);
        route("/api/v6/tb?act=detail", DetailApi::v6Detail);
        route("/api/v6/jd?act=detail", DetailApi::v6Detail);
        route("/api/v6/pdd?act=detail", DetailApi::v6Detail);
        route("/api/v5/allarea/type/Search", DetailApi::similar);
        route("POST /api/v1/exchange", DetailApi::exchange);
        route("POST /api/v2/exchange", DetailApi::exchange);
        route("POST /api/v3/exchange", DetailApi::exchange);
        route("/api/v3/cash", DetailApi::exchange);
        route("/api/v3/compreEx", DetailApi::exchange);
        route("/api/v6/tb?act=isAuth", DetailApi::isAuth);
        route("/authorize", DetailApi::authorize);
        route("/api/v6/tb?act=linkAuth", DetailApi::linkAuth);
        route("/api/v6/tb?act=link", DetailApi::link);
        route("/api/v6/jd?act=link", DetailApi::link);
        route("/api/v6/pdd?act=link", DetailApi::link);
        route("/api/v5.Goods/share", DetailApi::share);
        route("/api/collect/addCollect", DetailApi::addCollect);
        route("/api/collect/cancleCollect", DetailApi::cancelCollect);
        route("/api/collect/lists", DetailApi::collectList);
        route("/coupon/edetail", DetailApi::page);
        route("/coupons/show.action", DetailApi::page);
        route("/duo_coupon_landing.html", DetailApi::page);
        route("/item.htm", DetailApi::page);
        route("/product/item.html", DetailApi::page);
        route("/goods.html", DetailApi::page);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on the port (0 = a free one) with the state of the data file. */
    public static ReplacementServer start(int port) {
        try {
            return start(port, ServerState.load());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ReplacementServer start(int port, ServerState state) {
        ReplacementServer server = new ReplacementServer(state);
        try {
            makeCertificate();
            server.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.running = true;
        Thread t = new Thread(server::acceptLoop, "replacement-server-" + server.port());
        t.setDaemon(true);
        t.start();
        System.out.println("[server] listening on 127.0.0.1:" + server.port());
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public ServerState state() {
        return state;
    }

    /** True while a connection is being served. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    public String lastSmsCode(String mobile) {
        return state.lastSmsCode(mobile);
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Sends every HTTP and HTTPS request of this JVM to the server (no host is exempt) and trusts
     * the certificate it made, through javax.net.ssl.trustStore and the default SSL context.
     */
    public void routeJvm() {
        String p = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStoreFile)) {
                trust.load(in, STORE_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("cannot trust the server certificate", e);
        }
    }

    /** Makes the key store (keytool) and a trust store with its certificate, once per JVM. */
    private static synchronized void makeCertificate() throws IOException {
        if (serverContext != null) {
            return;
        }
        File dir = Files.createTempDirectory("replacement-server").toFile();
        dir.deleteOnExit();
        keyStoreFile = new File(dir, "server.p12");
        trustStoreFile = new File(dir, "trust.p12");
        keyStoreFile.deleteOnExit();
        trustStoreFile.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=replacement.example",
                "-ext", "SAN=" + SAN, "-keystore", keyStoreFile.getAbsolutePath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-noprompt");
        pb.redirectErrorStream(true);
        Process proc = pb.start();
        String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (proc.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            Certificate cert = keys.getCertificate("server");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("server", cert);
            try (OutputStream o = new FileOutputStream(trustStoreFile)) {
                trust.store(o, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            serverContext = ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot make the server certificate", e);
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                inFlight.incrementAndGet();
                Thread t = new Thread(() -> serve(s), "replacement-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        Socket s = socket;
        try {
            s.setSoTimeout(60000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request req = Request.readHead(in);
            if (req == null) {
                return;
            }
            String defaultHost = null;
            if (req.method.equals("CONNECT")) {
                String target = req.rawPath;
                int colon = target.lastIndexOf(':');
                defaultHost = colon > 0 ? target.substring(0, colon) : target;
                int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) serverContext.getSocketFactory().createSocket(s, defaultHost, port, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                s = ssl;
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                req = Request.readHead(in);
                if (req == null) {
                    return;
                }
            }
            if ("100-continue".equalsIgnoreCase(req.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            req.readRest(in, defaultHost);
            System.out.println("[server] " + req);
            if (!req.secure) {
                clearPaths.add(req.path);
            }
            Response res = dispatch(req);
            System.out.println("[server] -> " + res.status + " " + preview(res));
            write(out, res);
        } catch (Exception | Error e) {
            System.out.println("[server] connection failed: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed
            }
            inFlight.decrementAndGet();
        }
    }

    Response dispatch(Request req) {
        String lower = req.path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.startsWith("/uploads/")) {
            return Response.png();
        }
        Handler h = null;
        String act = req.param("act");
        if (act != null) {
            h = routes.get(req.path + "?act=" + act);
        }
        if (h == null) {
            h = routes.get(req.method + " " + req.path);
        }
        if (h == null) {
            h = routes.get(req.path);
        }
        if (h == null) {
            h = routes.get(req.path.substring(0, req.path.lastIndexOf('/') + 1) + "*");
        }
        if (h == null) {
            return Response.notFound();
        }
        try {
            return h.handle(req, state);
        } catch (Exception e) {
            e.printStackTrace();
            Response r = Response.envelope(-1, "server error: " + e, "");
            r.status = 500;
            return r;
        }
    }

    private static String preview(Response res) {
        if (!res.contentType.startsWith("text/") && !res.contentType.contains("json")) {
            return "<" + res.contentType + " " + res.body.length + " bytes>";
        }
        String t = res.text();
        return t.length() > 200 ? t.substring(0, 200) : t;
    }

    private static void write(OutputStream out, Response res) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        String reason = res.status == 200 ? "OK" : res.status == 404 ? "Not Found" : "Internal Server Error";
        String head = "HTTP/1.1 " + res.status + " " + reason + "\r\n"
                + "Date: " + date.format(new Date()) + "\r\n"
                + "Content-Type: " + res.contentType + "\r\n"
                + "Content-Length: " + res.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    /** Starts the server on the given port (default 8089) and waits. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ReplacementServer server = start(port);
        System.out.println("[server] proxy: curl -x http://127.0.0.1:" + server.port() + " http://m.adserver.example/index.php/api/...");
        Thread.currentThread().join();
    }
}
