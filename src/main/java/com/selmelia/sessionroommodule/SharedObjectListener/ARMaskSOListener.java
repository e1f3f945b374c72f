/*
 * Passes AR-mask shared object syncs on to the Connection. From each change list it acts only on
 * entries with code 2 for the attribute enableAR, and hands their boolean new value to
 * onARMaskEnable.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

import android.util.Log;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.selmelia.sessionroommodule.Connection;

import java.util.List;

public class ARMaskSOListener extends ISharedObject.ListenerAdapter{

    private Connection mConnection;

    public ARMaskSOListener(Connection connection){
        mConnection = connection;
    }

    @Override
    public void onSync(final ISharedObject so, final List<ISharedObject.Change> changeList){
        for(ISharedObject.Change change : changeList){
            switch(change.code){
                case 2:
                    if(change.attribute.equals("enableAR")){
                        // A non-Boolean value is logged as an error and dropped, so the cast below
                        // only ever sees a Boolean.
                        if (change.newValue instanceof Boolean){
                            mConnection.onARMaskEnable((boolean)change.newValue);
                        }
                        else{
                            Log.e("sessionroommodule", "ar_mask_so attribute=" + change.attribute + " newValue is not boolean type.");
                        }
                    }
                    break;
                default:
            }
        }
    }

}
