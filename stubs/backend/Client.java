package backend;

import java.util.ArrayList;
import java.util.List;

/** A client (student) the backend stand-in knows; the areas read and change what their jobs need. */
public class Client {
    public final String clientSn;
    /** Given at sign-in; requests name the client by clientSn and this token. */
    public String token;
    /** Given at sign-in (EncryptedClientSn); the trial-class calls name the client by it. */
    public String encryptedClientSn;
    public int brandId = 4;
    /** 1 normal, 2 expired, 3 registered, 4 self-study, 5 not started (UserDataUtils.getClientStatus). */
    public int clientStatus = 1;
    public final List<Contract> contracts = new ArrayList<>();

    public Client(String clientSn) {
        this.clientSn = clientSn;
    }

    /** A contract: a product bought for a service period, with its sessions. */
    public static class Contract {
        public int contractSn;
        public int productSn;
        public String productName;
        public long serviceStartDate;
        public long serviceEndDate;
        public double totalSessions;
        public double usedSessions;
        public int[] sessionTypes;

        public boolean inService(long now) {
            return serviceStartDate <= now && now < serviceEndDate;
        }

        public double sessionsLeft() {
            return totalSessions - usedSessions;
        }
    }
}
