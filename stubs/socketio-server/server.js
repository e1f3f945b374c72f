// Stands in for the TM+ room's socket.io servers, which are not rebuilt here: one process on 127.0.0.1 serves both.
//  - Cagliari (default namespace, channel "tutormeets_live"): who is in a room. enterRoom gives the user a token and
//    answers onEnterRoomRes with the users already there; the others get onUserIn; leaveRoom or a disconnect gives
//    them onUserOut. The media negotiation (SDP offers, ICE candidates, receive) belongs to the Kurento media
//    server, which is a plain stand-in: those messages are taken and left unanswered.
//  - Manarola (namespace "/tutormeet", query sessionSn, name, userToken and optionally role): the room's events
//    between its clients. CHAT goes to the receivers its header names (and back to the sender) and is kept for
//    getChatHistory / getPrivateChatHistory; WB items are kept per material page and go to the others (UNDO removes
//    the page's last item for everyone, getWhiteboardItems answers with a page's items); setMaterialPosition turns
//    the page for everyone; other MATERIAL and SIGNAL events go to the receivers named. Arrivals and departures are
//    announced as onUserIn / onUserOut with the room's count.
// Usage: node server.js [port]   (0 or none: any free port); prints "listening <port>" once it accepts connections.
const http = require('http');
const io = require('socket.io');

const LIVE = 'tutormeets_live';
const server = http.createServer();
const sio = io(server);

// ---------- Cagliari ----------
const liveRooms = {};   // roomId -> {token: {socket, user}}
let nextToken = 1;

function liveLeave(socket) {
    const room = liveRooms[socket.liveRoom];
    if (!room || !room[socket.liveToken]) return;
    delete room[socket.liveToken];
    for (const t in room) room[t].socket.emit(LIVE, {id: 'onUserOut', userToken: socket.liveToken});
    socket.liveRoom = undefined;
}

sio.on('connection', (socket) => {
    socket.on(LIVE, (msg) => {
        if (typeof msg === 'string') msg = JSON.parse(msg);
        if (msg.id === 'enterRoom') {
            liveLeave(socket);
            const room = liveRooms[msg.roomId] = liveRooms[msg.roomId] || {};
            const token = 'tok' + (nextToken++);
            const user = {token: token, name: msg.user.name, role: msg.user.role, displayName: msg.user.displayName};
            const existingUsers = Object.keys(room).map((t) => room[t].user);
            for (const t in room) room[t].socket.emit(LIVE, {id: 'onUserIn', user: user});
            room[token] = {socket: socket, user: user};
            socket.liveRoom = msg.roomId;
            socket.liveToken = token;
            socket.emit(LIVE, {id: 'onEnterRoomRes', user: user, existingUsers: existingUsers});
        } else if (msg.id === 'leaveRoom') {
            liveLeave(socket);
        }
    });
    socket.on('disconnect', () => liveLeave(socket));
});

// ---------- Manarola ----------
const rooms = {};   // sessionSn -> {chat: [], items: {page: [item]}, position}

function page(p) {
    return p ? [p.h, p.s, p.v].map(String).join(',') : '0,0,0';
}

function members(ns, roomId) {
    const r = ns.adapter.rooms[roomId];
    return r ? Object.keys(r.sockets).map((id) => ns.connected[id]).filter(Boolean) : [];
}

// the sockets a message's header names: everyone in the room for ALL, else the users listed
function receivers(ns, socket, msg) {
    const all = members(ns, socket.sessionSn);
    const r = msg.receiver || {type: 'ALL'};
    if (r.type === 'ALL') return all;
    const users = r.user || [];
    return all.filter((s) => users.indexOf(s.userToken) >= 0);
}

function sendTo(sockets, channel, msg, except) {
    sockets.forEach((s) => { if (s !== except) s.emit(channel, JSON.stringify(msg)); });
}

const ns = sio.of('/tutormeet');
ns.on('connection', (socket) => {
    const q = socket.handshake.query;
    socket.sessionSn = q.sessionSn;
    socket.userToken = q.userToken;
    const room = rooms[q.sessionSn] = rooms[q.sessionSn] || {chat: [], items: {}, position: null};
    socket.join(q.sessionSn);
    const user = {token: q.userToken, displayName: q.name, role: q.role || 'student'};
    socket.to(q.sessionSn).emit('SIGNAL', JSON.stringify({action: 'onUserIn', user: user}));
    ns.to(q.sessionSn).emit('SIGNAL', JSON.stringify({action: 'onCount', data: String(members(ns, q.sessionSn).length)}));
    if (room.position) {
        socket.emit('MATERIAL', JSON.stringify({action: {type: 'FLIP', position: room.position}}));
    }

    socket.on('CHAT', (data) => {
        const msg = typeof data === 'string' ? JSON.parse(data) : data;
        room.chat.push(msg);
        const to = receivers(ns, socket, msg);
        if (to.indexOf(socket) < 0) to.push(socket);
        sendTo(to, 'CHAT', msg);
    });

    socket.on('WB', (data) => {
        const msg = typeof data === 'string' ? JSON.parse(data) : data;
        const key = page(msg.position);
        const items = room.items[key] = room.items[key] || [];
        const index = items.findIndex((i) => i.objId === msg.objId);
        switch (msg.action) {
            case 'ADD':
            case 'UPDATE':
                if (index >= 0) items[index] = msg; else items.push(msg);
                break;
            case 'REMOVE':
                if (index >= 0) items.splice(index, 1);
                break;
            case 'CLEAR_ALL':
                items.length = 0;
                break;
            case 'UNDO': {
                const last = items.pop();
                if (last) sendTo(members(ns, socket.sessionSn), 'WB', {action: 'REMOVE', objId: last.objId, position: msg.position});
                return;
            }
        }
        sendTo(receivers(ns, socket, msg), 'WB', msg, socket);
    });

    socket.on('MATERIAL', (data) => {
        const msg = typeof data === 'string' ? JSON.parse(data) : data;
        sendTo(receivers(ns, socket, msg), 'MATERIAL', msg, socket);
    });

    socket.on('SIGNAL', (data) => {
        const msg = typeof data === 'string' ? JSON.parse(data) : data;
        switch (msg.action) {
            case 'getChatHistory':
                socket.emit('SIGNAL', JSON.stringify({action: msg.action,
                    data: room.chat.filter((m) => !m.receiver || m.receiver.type === 'ALL')}));
                break;
            case 'getPrivateChatHistory':
                socket.emit('SIGNAL', JSON.stringify({action: msg.action, data: room.chat.filter((m) => m.receiver
                    && m.receiver.type !== 'ALL' && (m.sender === socket.userToken || (m.receiver.user || []).indexOf(socket.userToken) >= 0))}));
                break;
            case 'getWhiteboardItems':
                socket.emit('WB', JSON.stringify({data: room.items[page(msg.data)] || []}));
                break;
            case 'setMaterialPosition':
                room.position = msg.data;
                sendTo(members(ns, socket.sessionSn), 'MATERIAL', {action: {type: 'FLIP', position: msg.data}});
                break;
            default:
                sendTo(receivers(ns, socket, msg), 'SIGNAL', msg, socket);
        }
    });

    socket.on('disconnect', () => {
        ns.to(socket.sessionSn).emit('SIGNAL', JSON.stringify({action: 'onUserOut', token: socket.userToken}));
        ns.to(socket.sessionSn).emit('SIGNAL', JSON.stringify({action: 'onCount', data: String(members(ns, socket.sessionSn).length)}));
    });
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
    console.log('listening ' + server.address().port);
});
