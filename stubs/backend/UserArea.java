package backend;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Accounts: sign-in with a password (User/Common/AppLogin), with an SMS code (Notify/SMS/SendSmsVerifyCode, then
 * User/Common/AppSmsLogin) or with a web page's ticket (User/Common/AppLoginByTicket); the signed-in client's data
 * (User/Basic/GetClientInfo); registering (Notify/SMS/SendVerificateCode, CheckVerificateCode, User/Common/Register)
 * and resetting a password (User/Basic/CheckAccountExist, the same two code calls, User/Common/SetPassword).
 * <p>
 * Accounts and codes are kept in memory. A code "sent" is printed the way the SMS (or mail) would reach the user:
 * {@code backend: SMS to 13800000001: 123456}. Refusals carry the codes the app's ErrorHandle knows.
 * Two accounts are there from the start: {@value #KNOWN_ACCOUNT} (mobile {@value #KNOWN_MOBILE}), password
 * {@value #KNOWN_PASSWORD}, a normal student (clientStatus 1) with a contract for lobby classes and the Oxford plan;
 * and {@value #EXPIRED_ACCOUNT} (mobile {@value #EXPIRED_MOBILE}), the same password, whose contract has ended (clientStatus 2).
 */
public class UserArea implements Backend.Area {
    public static final String KNOWN_ACCOUNT = "amy@vjr.example";
    public static final String KNOWN_MOBILE = "13800000001";
    public static final String KNOWN_PASSWORD = "vjr123456";
    public static final String EXPIRED_ACCOUNT = "ben@vjr.example";
    public static final String EXPIRED_MOBILE = "13800000002";

    /** Wrong password or ticket (StatusCode.LOGIN_FAILED). */
    public static final int CODE_LOGIN_FAILED = 100101;
    /** No account has this mobile (ErrorHandle.CODE_ERROR_ACCOUNT_PHONE_UNBIND: sign in with the e-mail). */
    public static final int CODE_PHONE_UNBOUND = 100103;
    /** Wrong code (ErrorHandle.CODE_ERROR_VERIFY_FAIL). */
    public static final int CODE_VERIFY_FAIL = 200006;
    /** Code expired (ErrorHandle.CODE_ERROR_VERIFY_UNABLE). */
    public static final int CODE_VERIFY_UNABLE = 200007;
    /** Mobile or e-mail already has an account (ErrorHandle.CODE_ERROR_ALREDAY_HAVE_ACCOUNT). */
    public static final int CODE_ACCOUNT_USED = 200010;
    /** Not a mobile number (ErrorHandle.CODE_ERROR_TELPHONE_NUMBER). */
    public static final int CODE_BAD_PHONE = 200012;
    /** Registration data incomplete (ErrorHandle.CODE_ERROR_REGISTER_ACCOUNT). */
    public static final int CODE_REGISTER_FAIL = 200017;
    /** No such account (ErrorHandle.CODE_ERROR_HAVE_NO_ACCOUNT). */
    public static final int CODE_NO_ACCOUNT = 200018;

    static final long CODE_VALID_MS = 10 * 60 * 1000L;
    /** The mobile numbers the app accepts (ForgetPasswordFragment.isValidPhoneNumber). */
    private static final Pattern MOBILE = Pattern.compile("^[1][3-8]\\d{9}$|^[0][9]\\d{8}$");

    /** What an account adds to its {@link Client}. */
    public static class Account {
        public final Client client;
        /** The name it signs in with (an e-mail, or the mobile). */
        public String account;
        public String mobile;
        public String email;
        public String password;
        public String englishName;
        public String cname;
        public int englishLevel;

        Account(Client client) {
            this.client = client;
        }
    }

    /** A code sent, valid until {@link #expires}. */
    public static class Code {
        public final String value;
        public final long expires;
        /** The mobile it was sent to (null for a mail). */
        public final String mobile;

        Code(String value, long expires, String mobile) {
            this.value = value;
            this.expires = expires;
            this.mobile = mobile;
        }
    }

    /** The accounts, by clientSn. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The codes sent: for SMS sign-in by mobile, for registering and resetting by VID (the account's clientSn if any). */
    public final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** Mobiles whose code was checked: they may register. */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private int nextClientSn = 1000001;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        Account amy = newAccount(KNOWN_ACCOUNT, KNOWN_MOBILE, KNOWN_ACCOUNT, KNOWN_PASSWORD);
        amy.englishName = "Amy";
        amy.cname = "艾米";
        amy.englishLevel = 3;
        amy.client.clientStatus = 1;
        // her contract: lobby classes and the Oxford study plan, a year from last month
        Client.Contract contract = new Client.Contract();
        contract.contractSn = 1001;
        contract.productSn = 11;
        contract.productName = "VJr Lobby + Oxford";
        contract.serviceStartDate = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L;
        contract.serviceEndDate = contract.serviceStartDate + 365 * 24 * 3600 * 1000L;
        contract.totalSessions = 48;
        contract.sessionTypes = new int[] {99, 70};
        amy.client.contracts.add(contract);
        // and her classes so far, and two to come (SessionArea)
        backend.area(SessionArea.class).addHistory(amy.client);
        // an expired client: his contract for lobby classes ended last week, after a year
        Account ben = newAccount(EXPIRED_ACCOUNT, EXPIRED_MOBILE, EXPIRED_ACCOUNT, KNOWN_PASSWORD);
        ben.englishName = "Ben";
        ben.cname = "本";
        ben.englishLevel = 3;
        ben.client.clientStatus = 2;
        Client.Contract ended = new Client.Contract();
        ended.contractSn = 1002;
        ended.productSn = 12;
        ended.productName = "VJr Lobby";
        ended.serviceEndDate = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L;
        ended.serviceStartDate = ended.serviceEndDate - 365 * 24 * 3600 * 1000L;
        ended.totalSessions = 48;
        ended.usedSessions = 48;
        ended.sessionTypes = new int[] {99};
        ben.client.contracts.add(ended);
        backend.greenDay("User/Common/AppLogin", this::appLogin);
        backend.greenDay("User/Common/AppSmsLogin", this::smsLogin);
        backend.greenDay("User/Common/AppLoginByTicket", this::ticketLogin);
        backend.greenDay("User/Basic/GetClientInfo", this::clientInfo);
        backend.greenDay("Notify/SMS/SendSmsVerifyCode", this::sendSmsLoginCode);
        backend.greenDay("Notify/SMS/SendVerificateCode", this::sendVerificateCode);
        backend.greenDay("Notify/SMS/CheckVerificateCode", this::checkVerificateCode);
        backend.greenDay("User/Basic/CheckAccountExist", this::accountExists);
        backend.greenDay("User/Common/Register", this::register);
        backend.greenDay("User/Common/SetPassword", this::setPassword);
    }

    /** A new account (a registered student) with its client. */
    public synchronized Account newAccount(String account, String mobile, String email, String password) {
        Client client = new Client(String.valueOf(nextClientSn++));
        client.clientStatus = 3;
        Account a = new Account(client);
        a.account = account;
        a.mobile = mobile;
        a.email = email;
        a.password = password;
        accounts.put(client.clientSn, a);
        backend.clients.put(client.clientSn, client);
        return a;
    }

    /** The account signing in with this name: its account name, e-mail or mobile. */
    public Account find(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (name.equalsIgnoreCase(a.account) || name.equalsIgnoreCase(a.email) || name.equals(a.mobile)) return a;
        }
        return null;
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString().trim() : "";
    }

    /** Signs the account in: a new token (an older one stops working). */
    private Object signIn(Account a) {
        a.client.token = UUID.randomUUID().toString();
        return Backend.greenDay(userData(a));
    }

    /** UserDataBean.Data */
    private Map<String, Object> userData(Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("brandId", a.client.brandId);
        data.put("clientSn", a.client.clientSn);
        data.put("encryptedClientSn", encodeTree3(a.client.clientSn));
        data.put("customerId", Long.parseLong(a.client.clientSn));
        data.put("account", a.account);
        data.put("englishName", a.englishName);
        data.put("cname", a.cname);
        data.put("clientStatus", a.client.clientStatus);
        data.put("englishLevel", a.englishLevel);
        data.put("englishLevelTestComplete", a.englishLevel > 0);
        data.put("englishDcgsTestComplete", a.englishLevel > 0);
        // the kinds of classes the contracts hold: Oxford (70, 71, 73) or other English classes
        boolean oxford = false, english = false;
        for (Client.Contract contract : a.client.contracts) {
            for (int type : contract.sessionTypes) {
                if (type == 70 || type == 71 || type == 73) oxford = true; else english = true;
            }
        }
        data.put("oxfordEnglishClassType", oxford);
        data.put("normalEnglishClassType", english);
        data.put("token", a.client.token);
        return data;
    }

    private Object appLogin(Backend.Request request) throws Exception {
        Account a = find(string(request.json(), "Account"));
        if (a == null) return Backend.greenDayError(CODE_NO_ACCOUNT, "account not found");
        if (!a.password.equals(string(request.json(), "Password"))) {
            return Backend.greenDayError(CODE_LOGIN_FAILED, "wrong account or password");
        }
        return signIn(a);
    }

    private Object smsLogin(Backend.Request request) throws Exception {
        String mobile = string(request.json(), "mobile");
        Account a = find(mobile);
        if (a == null) return Backend.greenDayError(CODE_PHONE_UNBOUND, "no account has this mobile");
        Object refused = refuseCode(mobile, string(request.json(), "verifyCode"));
        if (refused != null) return refused;
        codes.remove(mobile);
        return signIn(a);
    }

    /** A ticket is what the app hands its web pages (LegacyTreeCodeUtils): "clientSn|yyyy/MM/dd HH:mm" (valid until then). */
    private Object ticketLogin(Backend.Request request) throws Exception {
        String[] parts = decodeTree3(string(request.json(), "ticket")).split("\\|");
        Account a = parts.length == 2 ? accounts.get(parts[0]) : null;
        if (a == null || !before(parts[1])) return Backend.greenDayError(CODE_LOGIN_FAILED, "ticket is not valid");
        return signIn(a);
    }

    private static boolean before(String due) {
        try {
            return System.currentTimeMillis() < new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(due).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    private Object clientInfo(Backend.Request request) throws Exception {
        Client client = request.client();
        Account a = client == null ? null : accounts.get(client.clientSn);
        if (a == null) return Backend.greenDayError(Backend.CODE_TOKEN_EXPIRED, "token expired");
        return Backend.greenDay(userData(a));
    }

    /** Sends a code to the mobile of an account, for SMS sign-in. */
    private Object sendSmsLoginCode(Backend.Request request) throws Exception {
        String mobile = string(request.json(), "mobile");
        if (!MOBILE.matcher(mobile).matches()) return Backend.greenDayError(CODE_BAD_PHONE, "not a mobile number");
        if (find(mobile) == null) return Backend.greenDayError(CODE_PHONE_UNBOUND, "no account has this mobile");
        send(mobile, mobile, null);
        return Backend.greenDay(true);
    }

    /** Sends a code to a mobile (to register, or to reset the password of its account) or to an account's e-mail. */
    private Object sendVerificateCode(Backend.Request request) throws Exception {
        String mobile = string(request.json(), "Mobile");
        String email = string(request.json(), "Email");
        Account a;
        if (!mobile.isEmpty()) {
            if (!MOBILE.matcher(mobile).matches()) return Backend.greenDayError(CODE_BAD_PHONE, "not a mobile number");
            a = find(mobile);
        } else {
            a = find(email);
            if (a == null) return Backend.greenDayError(CODE_NO_ACCOUNT, "account not found");
        }
        String vid = a != null ? a.client.clientSn : UUID.randomUUID().toString();
        send(vid, mobile.isEmpty() ? null : mobile, email);
        return Backend.greenDay(vid);
    }

    private void send(String key, String mobile, String email) {
        String value = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(key, new Code(value, System.currentTimeMillis() + CODE_VALID_MS, mobile));
        System.out.println("backend: " + (mobile != null ? "SMS to " + mobile : "mail to " + email) + ": " + value);
    }

    /** Null if the code sent for key is this one and still valid, else the refusal. */
    private Object refuseCode(String key, String value) {
        Code code = codes.get(key);
        if (code == null || !code.value.equals(value)) return Backend.greenDayError(CODE_VERIFY_FAIL, "wrong code");
        if (System.currentTimeMillis() > code.expires) return Backend.greenDayError(CODE_VERIFY_UNABLE, "code expired");
        return null;
    }

    private Object checkVerificateCode(Backend.Request request) throws Exception {
        String vid = string(request.json(), "VID");
        Object refused = refuseCode(vid, string(request.json(), "Code"));
        if (refused != null) return refused;
        if (codes.get(vid).mobile != null) verified.add(codes.get(vid).mobile);
        return Backend.greenDay(true);
    }

    private Object accountExists(Backend.Request request) throws Exception {
        String email = string(request.json(), "Email");
        return Backend.greenDay(find(email.isEmpty() ? string(request.json(), "Mobile") : email) != null);
    }

    /** RegisterBody: a new account for a checked mobile (or an e-mail), a registered student (clientStatus 3). */
    private Object register(Backend.Request request) throws Exception {
        JsonObject body = request.json();
        String mobile = string(body, "Cellphone");
        String email = string(body, "Email");
        String password = string(body, "Password");
        if ((mobile.isEmpty() && email.isEmpty()) || password.length() < 6) {
            return Backend.greenDayError(CODE_REGISTER_FAIL, "mobile or e-mail and a password of 6 or more are required");
        }
        if (!mobile.isEmpty() && !MOBILE.matcher(mobile).matches()) return Backend.greenDayError(CODE_BAD_PHONE, "not a mobile number");
        if (find(mobile) != null || find(email) != null) return Backend.greenDayError(CODE_ACCOUNT_USED, "account already exists");
        if (!mobile.isEmpty() && !verified.remove(mobile)) return Backend.greenDayError(CODE_VERIFY_FAIL, "mobile not verified");
        Account a = newAccount(email.isEmpty() ? mobile : email, mobile.isEmpty() ? null : mobile, email.isEmpty() ? null : email, password);
        a.englishName = string(body, "Name");
        if (body.has("Brand") && body.get("Brand").getAsInt() > 0) a.client.brandId = body.get("Brand").getAsInt();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ClientSn", a.client.clientSn);
        return Backend.greenDay(data);
    }

    /** Sets the password of the account whose code (sent for its clientSn) this is. */
    private Object setPassword(Backend.Request request) throws Exception {
        String clientSn = string(request.json(), "ClientSn");
        Account a = accounts.get(clientSn);
        if (a == null) return Backend.greenDayError(CODE_NO_ACCOUNT, "account not found");
        Object refused = refuseCode(clientSn, string(request.json(), "VerifiyCode"));
        if (refused != null) return refused;
        String password = string(request.json(), "Password");
        if (password.length() < 6) return Backend.greenDayError(CODE_REGISTER_FAIL, "a password of 6 or more is required");
        a.password = password;
        codes.remove(clientSn);
        return Backend.greenDay(true);
    }

    /** The encoding the app's web pages use (LegacyTreeCodeUtils): Base64 three times. */
    public static String encodeTree3(String text) {
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < 3; i++) data = Base64.getEncoder().encode(data);
        return new String(data, Charset.forName("UTF-8"));
    }

    public static String decodeTree3(String text) {
        try {
            byte[] data = text.getBytes(Charset.forName("UTF-8"));
            for (int i = 0; i < 3; i++) data = Base64.getDecoder().decode(data);
            return new String(data, Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
