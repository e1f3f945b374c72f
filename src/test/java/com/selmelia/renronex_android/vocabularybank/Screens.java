package com.selmelia.renronex_android.vocabularybank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.databean.login.UserDataBean;

import backend.Backend;
import backend.Client;
import backend.UserArea;

/** What the vocabulary and free-session tests share: a signed-in child, waiting for the app, finding a text. */
public class Screens {

    private static int children;

    /** A new child's account signed in, as the sign-in screen leaves it (its bank as a new child's); returns its client. */
    public static Client signIn(Backend backend) {
        Client client = backend.area(UserArea.class).newAccount("child" + ++children + "@vjr.example", null, null, "secret1").client;
        client.clientStatus = 1;
        client.token = "vocabulary-test";
        UserDataBean.Data user = new UserDataBean.Data();
        user.setClientSn(client.clientSn);
        user.setEncryptedClientSn(UserArea.encodeTree3(client.clientSn));
        user.setToken(client.token);
        user.setClientStatus(client.clientStatus);
        SharedPreferencesHelper.saveObject(UserDataBean.class.getName(), user);
        return client;
    }

    /** The TextView under root showing this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
