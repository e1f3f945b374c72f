/*
 * Turns syncs of the user-list shared object into Connection calls, choosing the call by which of
 * a change's old and new values are present.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.Utils;

import java.util.HashMap;
import java.util.List;

public class UsersSharedObjectListener extends ISharedObject.ListenerAdapter
{
   private Utils utils = new Utils();
   private Connection connection;

   public UsersSharedObjectListener(Connection connection){
      this.connection = connection;
   }
   
   public void onSync(final ISharedObject source, final List<ISharedObject.Change> changeList)
   {
       for(ISharedObject.Change change : changeList){
           switch(change.code){
               case 2:
                   // Only code 2 is handled. No old value means a user joined, no new value means
                   // one left, and both present means an update; if both are null, nothing is
                   // called. Values are cast to HashMap, so any other type throws.
                   if(change.oldValue == null && change.newValue != null)
                        connection.onUserIn((HashMap)change.newValue);
                   else if(change.oldValue != null && change.newValue == null)
                       connection.onUserOut((HashMap)change.oldValue);
                   else if(change.oldValue != null && change.newValue != null)
                       connection.onUpdateUser((HashMap)change.newValue);
                   break;
           }
       }
   }
}
