/*
 * Groups a flat list of Event records into one Evts per distinct eventType, keeping the list
 * order. Each group's header fields (app, user, session, version) come from the first event seen
 * with that type. Later events of the same type only append an Evt built from their eventId,
 * eventValue and eventTS.
 */
package com.evvanix.siena.log_upload.bean;

import java.util.ArrayList;
import java.util.List;

public class Events {

    public List<Evts> event;

    public void parseList(List<Event> eventList) {

        // A null or empty list returns without touching event, so the groups from an earlier call
        // remain.
        if (eventList != null && eventList.size() > 0) {

            if (event == null){
                event = new ArrayList<>();
            }

            // Every call with a non-empty list rebuilds the grouping from scratch.
            event.clear();
            Evts evt_s;
            Evt evt;
            for (Event it : eventList) {
                boolean isFind = false;
                for (int i = 0; i < event.size(); i++) {
                    // A linear search over the existing groups. For example, types "3", "5", "3"
                    // give two groups, and the "3" group holds two entries.
                    if (event.get(i).eid.equals(it.eventType)) {
                        evt = new Evt();
                        evt.k = it.eventId;
                        evt.v = it.eventValue;
                        evt.ts = it.eventTS;
                        event.get(i).evt.add(evt);
                        isFind = true;
                    }
                }
                if (!isFind) {
                    evt_s = new Evts();
                    evt_s.aid = it.appId;
                    evt_s.eid = it.eventType;
                    // Every group gets the fixed type "Log", which LogFlatBufferUtils writes as
                    // the Data event type.
                    evt_s.et = "Log";
                    evt_s.uuid = it.uuid;
                    evt_s.uid = it.uid;
                    evt_s.sid = it.sessionId;
                    evt_s.sv = it.version;
                    evt_s.evt = new ArrayList<Evt>();
                    evt = new Evt();
                    evt.k = it.eventId;
                    evt.v = it.eventValue;
                    evt.ts = it.eventTS;
                    evt_s.evt.add(evt);
                    event.add(evt_s);
                }
            }
        }

    }
}
