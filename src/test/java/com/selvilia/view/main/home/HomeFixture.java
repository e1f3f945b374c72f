package com.selvilia.view.main.home;

import static com.selmelia.renronex_android.ClassScreens.await;

import backend.Backend;
import backend.Client;
import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.selmelia.renronex_android.base.TutorApp;
import com.selvilia.dataBean.home.MainPageInfoData;
import com.selvilia.view.login.LoginActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/** The home tests' user: a client of the backend stand-in, signed in the way LoginActivity keeps a signed-in user. */
public final class HomeFixture {
    private static final AtomicInteger NEXT = new AtomicInteger(810000);

    private HomeFixture() {
    }

    /** A new client with an in-service contract of ten lobby sessions (clientStatus 1), or none for other statuses. */
    public static Client signIn(int clientStatus) throws Exception {
        Backend backend = Backend.start();
        String clientSn = String.valueOf(NEXT.incrementAndGet());
        Client client = new Client(clientSn);
        client.token = "token-" + clientSn;
        client.encryptedClientSn = "enc+" + clientSn;
        client.clientStatus = clientStatus;
        if (clientStatus == 1) {
            Client.Contract contract = new Client.Contract();
            contract.contractSn = 1;
            contract.serviceStartDate = System.currentTimeMillis() - 24 * 3600 * 1000L;
            contract.serviceEndDate = System.currentTimeMillis() + 365 * 24 * 3600 * 1000L;
            contract.totalSessions = 10;
            contract.sessionTypes = new int[] {99};
            client.contracts.add(contract);
        }
        backend.clients.put(clientSn, client);

        signOut();
        UserDataBean.Data user = new UserDataBean.Data();
        user.setClientSn(clientSn);
        user.setToken(client.token);
        user.setEncryptedClientSn(client.encryptedClientSn);
        user.setClientStatus(clientStatus);
        user.setBrandId(4);
        SharedPreferencesHelper.saveObject(UserDataBean.class.getName(), user);
        LoginActivity.Companion.saveTransferData(RuntimeEnvironment.getApplication());
        return client;
    }

    public static void signOut() {
        UserDataUtils.clear();
        UserTransferTool.clear();
    }

    /** The home page's data as HomePresenterImpl hands it to the home view (null when the call failed). */
    public static MainPageInfoData.DataBean mainPage() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        new HomePresenterImpl(new IHomeView() {
            @Override public void onError(Entry.Status status) { answer.set(status); }
            @Override public void onRefreshHome() { }
            @Override public void onRefreshUI(MainPageInfoData.DataBean data) { answer.set(data); }
            @Override public TutorApp getAppInstance() { return TutorApp.getInstance(); }
            @Override public void showError(Entry.Status status) { }
            @Override public void showLoadingDialog() { }
            @Override public void showLoadingDialog(boolean isCanCancel) { }
            @Override public void dismissLoadingDialog() { }
            @Override public void showDefaultError() { }
            @Override public void showErrorCode(Entry.Status status) { }
        }).getMainPageData();
        await(() -> answer.get() != null);
        return answer.get() instanceof MainPageInfoData.DataBean ? (MainPageInfoData.DataBean) answer.get() : null;
    }
}
