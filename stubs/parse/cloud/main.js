// Cloud functions and triggers that the app calls, over the Parse data.
//
// Classes and keys: ../schema.js. Also read here: Config minClientVersion (a number, or an
// object keyed by the app name that the client sends).
//
// A failure is a Parse error whose message is JSON {"code": N, "message": ...}: the client reads
// the code from the message.
const crypto = require('crypto');

const M = { useMasterKey: true };
const OBJECT_NOT_FOUND = 1004;
const ACCESS_DENIED = 1003;
const USER_IS_OFFLINE = 1005;
const ROOM_LOCKED = 1006;
const ROOM_FULL = 1007;
const DUPLICATE_FRIEND_REQUEST = 1009;
const INVALID_PHONE_NUMBER = 1011;
const PENDING = 1;
const ACCEPTED = 2;
const ROOM_CAPACITY = Number(process.env.PARSE_ROOM_CAPACITY || 8);
// A user counts as in a room while their room heartbeat is this recent.
const PRESENCE_MS = 1000 * Number(process.env.PARSE_PRESENCE_SECONDS || 300);

function fail(code, message) {
  throw new Parse.Error(Parse.Error.SCRIPT_FAILED, JSON.stringify({ code, message }));
}

function signedIn(req) {
  if (!req.user) fail(ACCESS_DENIED, 'sign in first');
  return req.user;
}

// The caller, read afresh: the session's cached copy may predate a change made here.
async function me(req) {
  return signedIn(req).fetch(M);
}

async function get(className, id, include = []) {
  if (!id) fail(OBJECT_NOT_FOUND, `${className} id missing`);
  const q = new Parse.Query(className);
  include.forEach(key => q.include(key));
  const object = await q.get(String(id), M).catch(() => null);
  if (!object) fail(OBJECT_NOT_FOUND, `no ${className} ${id}`);
  return object;
}

function userPointer(id) {
  return Parse.User.createWithoutData(id);
}

function name(user) {
  return user.get('displayName') || user.get('username');
}

function pictureUrl(user) {
  const file = user.get('profilePicture80') || user.get('profilePicture');
  return file ? file.url() : null;
}

function randomId(bytes = 12) {
  return crypto.randomBytes(bytes).toString('hex');
}

async function push(userIds, data) {
  if (userIds.length === 0) return;
  // The default push query asks for a device token, which the installations made here lack (no
  // device push service): ask for every installation of the users instead.
  const where = new Parse.Query(Parse.Installation).containedIn('currentUser', userIds.map(userPointer))
    .notEqualTo('deviceToken', '-');
  await Parse.Push.send({ where, data }, M);
}

function senderIcon(user) {
  const url = pictureUrl(user);
  return url ? { rightIcon: { type: 'profilePictureURL', source: url } } : {};
}

// ---- friends

async function requestsOf(user, include = []) {
  const q = Parse.Query.or(
    new Parse.Query('FriendRequest').equalTo('sender', user),
    new Parse.Query('FriendRequest').equalTo('recipient', user));
  include.forEach(key => q.include(key));
  return q.limit(1000).find(M);
}

function other(request, user) {
  return request.get('sender').id === user.id ? request.get('recipient') : request.get('sender');
}

async function friendIds(user) {
  const requests = await requestsOf(user);
  return [...new Set(requests.filter(r => r.get('state') === ACCEPTED).map(r => other(r, user).id))];
}

async function requestBetween(a, b) {
  return Parse.Query.or(
    new Parse.Query('FriendRequest').equalTo('sender', a).equalTo('recipient', b),
    new Parse.Query('FriendRequest').equalTo('sender', b).equalTo('recipient', a))
    .descending('updatedAt').first(M);
}

function blocks(user, otherId) {
  return (user.get('blocked') || []).includes(otherId);
}

// ---- rooms

function present(user) {
  const heartbeat = user.get('roomHeartbeat');
  return Boolean(user.get('room')) && Boolean(heartbeat) && Date.now() - heartbeat.getTime() < PRESENCE_MS;
}

async function usersInRooms(rooms) {
  if (rooms.length === 0) return [];
  return new Parse.Query(Parse.User)
    .containedIn('room', rooms)
    .greaterThan('roomHeartbeat', new Date(Date.now() - PRESENCE_MS))
    .include('room')
    .limit(1000)
    .find(M);
}

function publicRoom(fields) {
  const room = new Parse.Object('Room', fields);
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  room.setACL(acl);
  return room;
}

async function clearIfEmpty(roomPointer) {
  if (!roomPointer) return;
  if ((await usersInRooms([roomPointer])).length > 0) return;
  const room = await new Parse.Query('Room').get(roomPointer.id, M).catch(() => null);
  if (room && room.get('locked')) {
    room.set('locked', false);
    room.unset('lockedBy');
    await room.save(null, M);
  }
}

function privateRole(room, user) {
  if (room.get('manager') && room.get('manager').id === user.id) return 'manager';
  if (room.get('vipUser') && room.get('vipUser').id === user.id) return 'vip';
  if ((room.get('fans') || []).some(fan => fan.id === user.id)) return 'invited';
  return 'notinvited';
}

// Moves the user into the room and returns what the client's room joiner reads.
async function enter(user, room) {
  if (room.get('isPrivate') && privateRole(room, user) === 'notinvited') {
    fail(ACCESS_DENIED, 'private room');
  }
  const alreadyIn = user.get('room') && user.get('room').id === room.id && present(user);
  if (!alreadyIn) {
    if (room.get('locked')) fail(ROOM_LOCKED, 'room is locked');
    const others = (await usersInRooms([room])).filter(u => u.id !== user.id);
    if (others.length >= ROOM_CAPACITY) fail(ROOM_FULL, 'room is full');
  }
  if (!room.get('tokBoxSessionID')) {
    room.set('tokBoxSessionID', newSessionId());
    await room.save(null, M);
  }
  const previous = user.get('room');
  const roomSequenceNumber = (user.get('roomSequenceNumber') || 0) + 1;
  user.set('room', room);
  user.set('roomSequenceNumber', roomSequenceNumber);
  user.set('roomHeartbeat', new Date());
  await user.save(null, M);
  if (previous && previous.id !== room.id) await clearIfEmpty(previous);
  return { room, roomSequenceNumber };
}

function newSessionId() {
  return `1_local_${randomId()}`;
}

// A token that names the session and the user, in the shape of a video SDK token.
function newToken(sessionId, user, data) {
  const fields = new URLSearchParams({
    session_id: sessionId,
    user_id: user.id,
    role: 'publisher',
    create_time: String(Math.floor(Date.now() / 1000)),
    nonce: randomId(8),
    connection_data: data || '',
  });
  return 'T1==' + Buffer.from(fields.toString()).toString('base64');
}

// ---- phone numbers

function digits(text) {
  return String(text || '').replace(/\D/g, '');
}

function hash(number) {
  return crypto.createHash('sha256').update(number).digest('hex');
}

// Full international numbers (digits only) that a number from the address book may stand for.
function candidates(number, prefix) {
  const raw = String(number).trim();
  const d = digits(raw);
  if (raw.startsWith('+')) return [d];
  if (raw.startsWith('00')) return [d.slice(2)];
  const local = d.replace(/^0+/, '');
  const list = [d];
  for (let k = 0; k < prefix.length; k++) list.push(prefix.slice(0, prefix.length - k) + local);
  return list;
}

// ---- functions

Parse.Cloud.define('authYahooUser', async req => {
  const guid = String(req.params.guid || '').trim();
  if (!guid) fail(OBJECT_NOT_FOUND, 'guid missing');
  const password = crypto.createHmac('sha256', Parse.masterKey).update(guid).digest('hex');
  let user = await new Parse.Query(Parse.User).equalTo('yahooGUID', guid).first(M);
  if (!user) {
    user = new Parse.User({ username: guid, password, yahooGUID: guid });
    await user.signUp(null, M);
  }
  try {
    return (await Parse.User.logIn(user.get('username'), password)).getSessionToken();
  } catch (e) {
    user.setPassword(password);
    await user.save(null, M);
    return (await Parse.User.logIn(user.get('username'), password)).getSessionToken();
  }
});

Parse.Cloud.define('getMinClientVersion', async req => {
  const config = await Parse.Config.get(M);
  let value = config.get('minClientVersion');
  if (value && typeof value === 'object') value = value[req.params.app];
  const minVersion = parseInt(value, 10);
  return { minVersion: Number.isInteger(minVersion) ? minVersion : 0 };
});

// Seconds that the server clock is behind the client's: clientEpoch - server now.
Parse.Cloud.define('getTimeIntervalBehindClient', req => {
  const behind = Number(req.params.clientEpoch) - Date.now() / 1000;
  return Number.isFinite(behind) ? Math.round(behind * 1000) / 1000 : 0;
});

// Accepted friends and the requests the user sent that are still pending, each with its room.
Parse.Cloud.define('getFriendsWithRoomInfo', async req => {
  const user = await me(req);
  const requests = await requestsOf(user, ['sender', 'recipient', 'sender.room', 'recipient.room']);
  const rows = new Map();
  for (const r of requests) {
    const friend = other(r, user);
    const state = r.get('state');
    const sentByMe = r.get('sender').id === user.id;
    if (state !== ACCEPTED && !(state === PENDING && sentByMe)) continue;
    if (rows.has(friend.id) && rows.get(friend.id).state === ACCEPTED) continue;
    const row = { user: friend, state, roomSequenceNumber: friend.get('roomSequenceNumber') || 0 };
    if (state === ACCEPTED && present(friend)) row.room = friend.get('room');
    rows.set(friend.id, row);
  }
  return [...rows.values()];
});

// Friends of friends first (by mutual friends), then other users; never hidden or blocked ones.
Parse.Cloud.define('getPeopleYouMayKnow', async req => {
  const user = await me(req);
  const limit = Math.min(Number(req.params.limit) || 6, 100);
  const requests = await requestsOf(user);
  const friends = [...new Set(requests.filter(r => r.get('state') === ACCEPTED).map(r => other(r, user).id))];
  const skip = new Set([user.id, ...requests.map(r => other(r, user).id)]);
  const mutual = new Map();
  if (friends.length > 0) {
    const pointers = friends.map(userPointer);
    const links = await Parse.Query.or(
      new Parse.Query('FriendRequest').containedIn('sender', pointers),
      new Parse.Query('FriendRequest').containedIn('recipient', pointers))
      .equalTo('state', ACCEPTED).limit(5000).find(M);
    for (const link of links) {
      for (const [a, b] of [[link.get('sender').id, link.get('recipient').id], [link.get('recipient').id, link.get('sender').id]]) {
        if (friends.includes(a) && !skip.has(b)) mutual.set(b, (mutual.get(b) || 0) + 1);
      }
    }
  }
  const wanted = u => !skip.has(u.id) && !u.get('hiddenInFriendRecommendations')
    && !blocks(u, user.id) && !blocks(user, u.id);
  const known = (await new Parse.Query(Parse.User).containedIn('objectId', [...mutual.keys()]).limit(1000).find(M))
    .filter(wanted)
    .sort((a, b) => mutual.get(b.id) - mutual.get(a.id));
  const rows = known.slice(0, limit).map(u => ({ user: u, mutualFriendCount: mutual.get(u.id) }));
  if (rows.length < limit) {
    const others = await new Parse.Query(Parse.User)
      .notContainedIn('objectId', [...skip, ...mutual.keys()])
      .notEqualTo('hiddenInFriendRecommendations', true)
      .descending('createdAt').limit(limit * 2).find(M);
    others.filter(wanted).slice(0, limit - rows.length).forEach(u => rows.push({ user: u, mutualFriendCount: 0 }));
  }
  return rows;
});

// Everyone now in the rooms of the user and of the user's friends.
Parse.Cloud.define('getUsersInFriendsRooms', async req => {
  const user = await me(req);
  const ids = [user.id, ...(await friendIds(user))];
  const people = await new Parse.Query(Parse.User).containedIn('objectId', ids).limit(1000).find(M);
  const rooms = people.filter(present).map(u => u.get('room'));
  const inRooms = await usersInRooms(rooms);
  return inRooms.map(u => ({ user: u, room: u.get('room'), roomSequenceNumber: u.get('roomSequenceNumber') || 0 }));
});

Parse.Cloud.define('getFeaturedVideo', async () => {
  const video = await new Parse.Query('FeaturedVideo').notEqualTo('active', false).descending('createdAt').first(M);
  const result = {};
  if (video) {
    for (const key of ['imageURL', 'promoTitle', 'youtubeVideoID', 'yahooVideoID']) {
      if (typeof video.get(key) === 'string') result[key] = video.get(key);
    }
  }
  return result;
});

// The private room the user manages, stars in or is invited to, with the users now in it as its
// fans (the client reads them as the room's participants; the role tells who is invited); else the
// newest one's promo image.
Parse.Cloud.define('getPrivateRoom', async req => {
  const user = await me(req);
  const rooms = await new Parse.Query('Room').equalTo('isPrivate', true)
    .include('manager').include('vipUser').include('fans')
    .descending('createdAt').limit(100).find(M);
  const room = rooms.find(r => privateRole(r, user) !== 'notinvited');
  const imageOf = r => (r && r.get('featuredImageURL') ? { featuredContent: { imageURL: r.get('featuredImageURL') } } : {});
  if (room) {
    return { room, fans: await usersInRooms([room]), role: privateRole(room, user), ...imageOf(room) };
  }
  if (rooms.length > 0 && rooms[0].get('featuredImageURL')) {
    return { room: null, fans: [], role: 'notinvited', ...imageOf(rooms[0]) };
  }
  return {};
});

// A room of the user's own: the current one if nobody else is in it, else a new one.
Parse.Cloud.define('joinEmptyRoom', async req => {
  const user = await me(req);
  let room = null;
  if (present(user)) {
    const current = await new Parse.Query('Room').get(user.get('room').id, M).catch(() => null);
    const others = current ? (await usersInRooms([current])).filter(u => u.id !== user.id) : [];
    if (current && !current.get('isPrivate') && others.length === 0) room = current;
  }
  if (!room) {
    room = publicRoom({ tokBoxSessionID: newSessionId(), locked: false, creator: userPointer(user.id) });
    await room.save(null, M);
  }
  return enter(user, room);
});

// Accepts a room id; a user id also works and means that user's room.
Parse.Cloud.define('joinRoom', async req => {
  const user = await me(req);
  const id = req.params.roomID;
  const room = id && await new Parse.Query('Room').get(String(id), M).catch(() => null);
  if (room) return enter(user, room);
  return enter(user, await roomOfUser(user, id));
});

// Accepts a user id; a room id also works.
Parse.Cloud.define('joinRoomWithFriend', async req => {
  const user = await me(req);
  const id = req.params.friendID;
  const friend = id && await new Parse.Query(Parse.User).get(String(id), M).catch(() => null);
  if (!friend) return enter(user, await get('Room', id));
  return enter(user, await roomOfUser(user, id));
});

async function roomOfUser(user, id) {
  const friend = await get('_User', id, ['room']);
  if (blocks(friend, user.id)) fail(ACCESS_DENIED, 'blocked');
  if (!present(friend)) fail(USER_IS_OFFLINE, 'user is not in a room');
  return friend.get('room');
}

Parse.Cloud.define('leaveRoom', async req => {
  const user = await me(req);
  const previous = user.get('room');
  const roomSequenceNumber = (user.get('roomSequenceNumber') || 0) + 1;
  user.unset('room');
  user.set('roomSequenceNumber', roomSequenceNumber);
  await user.save(null, M);
  await clearIfEmpty(previous);
  return { roomSequenceNumber };
});

// Marks the user present and tells the user's friends which room the user is in.
Parse.Cloud.define('userDidEnterRoom', async req => {
  const user = await me(req);
  const { roomID, roomSequenceNumber, silent } = req.params;
  if (!user.get('room') || user.get('room').id !== roomID) fail(ACCESS_DENIED, 'not in this room');
  if (Number(roomSequenceNumber) < (user.get('roomSequenceNumber') || 0)) return { stale: true };
  user.set('roomHeartbeat', new Date());
  await user.save(null, M);
  const query = new URLSearchParams({ userID: user.id, roomID, roomSequenceNumber: String(roomSequenceNumber) });
  const data = { uri: `movements://setuserroom?${query}`, ...senderIcon(user) };
  if (!silent) data.alert = `${name(user)} is here`;
  await push(await friendIds(user), data);
  return {};
});

// A new video session; it becomes the session of the user's room.
Parse.Cloud.define('createSession', async req => {
  const user = await me(req);
  const sessionId = newSessionId();
  if (user.get('room')) {
    const room = await get('Room', user.get('room').id);
    room.set('tokBoxSessionID', sessionId);
    await room.save(null, M);
  }
  return { sessionId, token: newToken(sessionId, user, req.params.data) };
});

Parse.Cloud.define('getTokenForPublisher', async req => {
  const user = await me(req);
  const sessionId = req.params.sessionId;
  if (!sessionId) fail(OBJECT_NOT_FOUND, 'sessionId missing');
  return { token: newToken(sessionId, user, req.params.data) };
});

async function setLock(req, locked) {
  const user = await me(req);
  const room = await get('Room', req.params.roomID);
  if (!user.get('room') || user.get('room').id !== room.id) fail(ACCESS_DENIED, 'not in this room');
  room.set('locked', locked);
  if (locked) room.set('lockedBy', userPointer(user.id)); else room.unset('lockedBy');
  await room.save(null, M);
  return {};
}

Parse.Cloud.define('lockRoom', req => setLock(req, true));
Parse.Cloud.define('unlockRoom', req => setLock(req, false));

// Stores what the room shows: one RoomContent per room. An older step of the same sequence is
// ignored.
Parse.Cloud.define('saveRoomContent', async req => {
  const user = await me(req);
  const c = req.params.roomContent || {};
  const room = await get('Room', c.roomID);
  if (!user.get('room') || user.get('room').id !== room.id) fail(ACCESS_DENIED, 'not in this room');
  let content = await new Parse.Query('RoomContent').equalTo('room', room).first(M);
  if (content && content.get('sequenceUUID') === c.sequenceUUID
      && Number(c.sequenceNumber) < content.get('sequenceNumber')) {
    return { roomContent: content };
  }
  if (!content) {
    content = new Parse.Object('RoomContent', { room });
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    content.setACL(acl);
  }
  content.set('creator', userPointer(user.id));
  content.set('type', Number(c.type) || 0);
  content.set('sequenceNumber', Number(c.sequenceNumber) || 0);
  content.set('sequenceUUID', c.sequenceUUID || null);
  content.set('videoStartSeekTime', Number(c.videoStartSeekTime) || 0);
  const start = c.videoStartTime;
  if (start) content.set('videoStartTime', start instanceof Date ? start : new Date(start.iso || start));
  else content.unset('videoStartTime');
  for (const key of ['youTubeVideoID', 'yahooVideoID']) {
    if (c[key]) content.set(key, c[key]); else content.unset(key);
  }
  if (c.personalImageID) content.set('personalImage', await get('PersonalImage', c.personalImageID));
  else content.unset('personalImage');
  await content.save(null, M);
  return { roomContent: content };
});

Parse.Cloud.define('getRoomContent', async req => {
  await me(req);
  const room = await get('Room', req.params.roomID);
  const content = await new Parse.Query('RoomContent').equalTo('room', room).include('personalImage').first(M);
  if (!content) fail(OBJECT_NOT_FOUND, 'room has no content');
  if (content.get('type') === 3 && req.params.imageSupported === false) fail(OBJECT_NOT_FOUND, 'image content');
  return { roomContent: content };
});

// The image and a URL for each of its files (<key>URL).
Parse.Cloud.define('getSignedPersonalImage', async req => {
  await me(req);
  const image = await get('PersonalImage', req.params.objectID);
  const result = { personalImage: image };
  for (const [key, value] of Object.entries(image.attributes)) {
    if (value instanceof Parse.File) result[`${key}URL`] = value.url();
  }
  return result;
});

// "Say hi", or a voice message when soundID names a PokeSound for that user.
Parse.Cloud.define('pokeUser', async req => {
  const user = await me(req);
  const target = await get('_User', req.params.userID);
  if (blocks(target, user.id)) fail(ACCESS_DENIED, 'blocked');
  const data = {
    alert: `${name(user)} says hi!`,
    uri: `movements://pokeuser?senderID=${user.id}`,
    ...senderIcon(user),
  };
  if (req.params.soundID) {
    const sound = await get('PokeSound', req.params.soundID);
    if (!sound.get('recipient') || sound.get('recipient').id !== target.id) fail(ACCESS_DENIED, 'sound is for someone else');
    data.alert = `${name(user)} sent you a voice message`;
    data.pokeSound = { objectID: sound.id, title: name(user), alert: 'Voice message' };
  }
  await push([target.id], data);
  return {};
});

Parse.Cloud.define('getPokeSoundURL', async req => {
  const user = await me(req);
  const sound = await get('PokeSound', req.params.objectID);
  const allowed = [sound.get('recipient'), sound.get('sender')].some(u => u && u.id === user.id);
  if (!allowed) fail(ACCESS_DENIED, 'not your sound');
  if (!sound.get('soundFile')) fail(OBJECT_NOT_FOUND, 'no sound file');
  return { url: sound.get('soundFile').url() };
});

Parse.Cloud.define('createInvitation', async req => {
  const user = await me(req);
  const invitation = new Parse.Object('Invitation', { sender: userPointer(user.id) });
  invitation.setACL(new Parse.ACL());
  await invitation.save(null, M);
  return { invitationID: invitation.id };
});

// Makes the inviter and the user friends.
Parse.Cloud.define('acceptInvitation', async req => {
  const user = await me(req);
  const invitation = await get('Invitation', req.params.invitationID);
  const inviter = invitation.get('sender');
  if (inviter.id === user.id) fail(ACCESS_DENIED, 'own invitation');
  let request = await requestBetween(inviter, user);
  if (!request) {
    request = new Parse.Object('FriendRequest', { sender: inviter, recipient: user });
  }
  request.set('state', ACCEPTED);
  await request.save(null, M);
  invitation.addUnique('acceptedBy', user);
  await invitation.save(null, M);
  return { friendRequest: request };
});

Parse.Cloud.define('setUserPhoneNumber', async req => {
  const user = await me(req);
  const raw = String(req.params.phoneNumber || '').trim();
  const d = digits(raw);
  if (!/^\+?[\d\s().-]+$/.test(raw) || d.length < 8 || d.length > 15) fail(INVALID_PHONE_NUMBER, 'not a phone number');
  user.set('phoneNumberHash', hash(d));
  await user.save(null, M);
  return { countryAndAreaCodePrefix: '+' + d.slice(0, d.length - 7) };
});

// Maps each number as sent to the ids of the users who saved that phone number.
Parse.Cloud.define('getUserIDsForPhoneNumbers', async req => {
  await me(req);
  const numbers = (req.params.phoneNumbers || []).map(String);
  const prefix = digits(req.params.countryAndAreaCodePrefix);
  const byHash = new Map();
  for (const number of numbers) {
    for (const c of candidates(number, prefix)) {
      if (c.length < 7) continue;
      const h = hash(c);
      byHash.set(h, [...(byHash.get(h) || []), number]);
    }
  }
  const phoneNumberToUserIDs = {};
  const users = await new Parse.Query(Parse.User).containedIn('phoneNumberHash', [...byHash.keys()]).limit(1000).find(M);
  for (const u of users) {
    for (const number of byHash.get(u.get('phoneNumberHash'))) {
      const ids = phoneNumberToUserIDs[number] || (phoneNumberToUserIDs[number] = []);
      if (!ids.includes(u.id)) ids.push(u.id);
    }
  }
  return { phoneNumberToUserIDs };
});

function listEdit(key, add) {
  return async req => {
    const user = await me(req);
    const target = await get('_User', req.params.userId);
    if (add) user.addUnique(key, target.id); else user.remove(key, target.id);
    await user.save(null, M);
    return {};
  };
}

Parse.Cloud.define('follow', listEdit('following', true));
Parse.Cloud.define('unfollow', listEdit('following', false));
Parse.Cloud.define('block', listEdit('blocked', true));
Parse.Cloud.define('unblock', listEdit('blocked', false));

// ---- triggers

// A new request comes from the signed-in user, is pending unless the master key says otherwise,
// and is visible to its two users only.
Parse.Cloud.beforeSave('FriendRequest', async req => {
  const request = req.object;
  if (req.original) {
    // Only the recipient answers a request.
    const answered = request.get('state') !== req.original.get('state') && request.get('state') !== PENDING;
    if (answered && !req.master && signedIn(req).id !== request.get('recipient').id) fail(ACCESS_DENIED, 'not yours to answer');
    return;
  }
  if (!req.master) {
    request.set('sender', signedIn(req));
    request.set('state', PENDING);
  }
  const sender = request.get('sender');
  const recipient = request.get('recipient');
  if (!sender || !recipient) fail(OBJECT_NOT_FOUND, 'sender and recipient needed');
  if (sender.id === recipient.id) fail(ACCESS_DENIED, 'own request');
  if (!req.master) {
    const target = await get('_User', recipient.id);
    if (blocks(target, sender.id)) fail(ACCESS_DENIED, 'blocked');
    const existing = await requestBetween(sender, recipient);
    const sameWay = existing && existing.get('sender').id === sender.id;
    if (existing && (existing.get('state') === ACCEPTED || (sameWay && existing.get('state') === PENDING))) {
      fail(DUPLICATE_FRIEND_REQUEST, 'request exists');
    }
    // Asking someone whose own request is still pending answers it (My friends' accept does
    // this): both requests are accepted.
    if (existing && !sameWay && existing.get('state') === PENDING) {
      existing.set('state', ACCEPTED);
      await existing.save(null, M);
      request.set('state', ACCEPTED);
    }
  }
  if (request.get('state') === undefined) request.set('state', PENDING);
  const acl = new Parse.ACL();
  for (const id of [sender.id, recipient.id]) {
    acl.setReadAccess(id, true);
    acl.setWriteAccess(id, true);
  }
  request.setACL(acl);
});

Parse.Cloud.afterSave('FriendRequest', async req => {
  const request = req.object;
  const before = req.original ? req.original.get('state') : undefined;
  const state = request.get('state');
  if (state === before) return;
  const [sender, recipient] = await Promise.all([
    get('_User', request.get('sender').id), get('_User', request.get('recipient').id)]);
  if (state === PENDING && !req.original) {
    await push([recipient.id], {
      alert: `${name(sender)} wants to be your friend`,
      uri: `movements://sendfriendrequest?senderID=${sender.id}`,
      ...senderIcon(sender),
    });
  } else if (state === ACCEPTED && (req.original || req.master)) {
    await push([sender.id], {
      alert: `${name(recipient)} accepted your friend request`,
      uri: `movements://acceptfriendrequest?senderID=${recipient.id}`,
      ...senderIcon(recipient),
    });
  }
});

// The other user hears, without an alert, that the request is gone.
Parse.Cloud.afterDelete('FriendRequest', async req => {
  const request = req.object;
  const remover = req.user ? req.user.id : request.get('sender').id;
  const otherId = request.get('sender').id === remover ? request.get('recipient').id : request.get('sender').id;
  await push([otherId], { uri: `movements://removefriendrequest?senderID=${remover}` });
});

// A voice message is readable by its sender and its recipient only.
Parse.Cloud.beforeSave('PokeSound', req => {
  if (req.original) return;
  const sound = req.object;
  if (!req.master) sound.set('sender', signedIn(req));
  const acl = new Parse.ACL();
  for (const u of [sound.get('sender'), sound.get('recipient')]) if (u) acl.setReadAccess(u.id, true);
  if (sound.get('sender')) acl.setWriteAccess(sound.get('sender').id, true);
  sound.setACL(acl);
});

// A shared photo is readable by anyone in the room; only its creator changes it.
Parse.Cloud.beforeSave('PersonalImage', req => {
  if (req.original) return;
  const image = req.object;
  if (!req.master) image.set('creator', signedIn(req));
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  if (image.get('creator')) acl.setWriteAccess(image.get('creator').id, true);
  image.setACL(acl);
});
