// The classes and keys that the client and the cloud code use, made at start. PostgreSQL refuses a
// query on a column that does not exist yet, so each key that is queried must exist beforehand.
// The client may still add other keys.
const pointer = targetClass => ({ type: 'Pointer', targetClass });
const string = { type: 'String' };
const number = { type: 'Number' };
const bool = { type: 'Boolean' };
const date = { type: 'Date' };
const file = { type: 'File' };
const array = { type: 'Array' };
const open = {
  find: { '*': true }, count: { '*': true }, get: { '*': true },
  create: { '*': true }, update: { '*': true }, delete: { '*': true }, addField: { '*': true },
};
const serverOnly = {
  find: {}, count: {}, get: { '*': true }, create: {}, update: {}, delete: {}, addField: {},
};

module.exports = [
  {
    className: '_User',
    fields: {
      yahooGUID: string, displayName: string,
      profilePicture: file, profilePicture40: file, profilePicture80: file, profilePicture360: file,
      room: pointer('Room'), roomSequenceNumber: number, roomHeartbeat: date,
      hiddenInFriendRecommendations: bool, phoneNumberHash: string,
      following: array, blocked: array,
    },
    classLevelPermissions: open,
  },
  { className: '_Installation', fields: { currentUser: pointer('_User') }, classLevelPermissions: open },
  {
    // Rooms change through cloud functions only; private rooms are made with the master key.
    className: 'Room',
    fields: {
      tokBoxSessionID: string, locked: bool, lockedBy: pointer('_User'), creator: pointer('_User'),
      isPrivate: bool, manager: pointer('_User'), vipUser: pointer('_User'), fans: array,
      featuredImageURL: string,
    },
    classLevelPermissions: { ...serverOnly, find: { '*': true }, count: { '*': true } },
  },
  {
    className: 'RoomContent',
    fields: {
      room: pointer('Room'), type: number, sequenceNumber: number, sequenceUUID: string,
      youTubeVideoID: string, yahooVideoID: string, videoStartSeekTime: number, videoStartTime: date,
      personalImage: pointer('PersonalImage'), creator: pointer('_User'),
    },
    classLevelPermissions: { ...serverOnly, find: { '*': true }, count: { '*': true } },
  },
  // state: 1 pending, 2 accepted, 3 ignored.
  {
    className: 'FriendRequest',
    fields: { sender: pointer('_User'), recipient: pointer('_User'), state: number },
    classLevelPermissions: open,
  },
  {
    className: 'PokeSound',
    fields: { soundFile: file, recipient: pointer('_User'), sender: pointer('_User') },
    classLevelPermissions: open,
  },
  { className: 'PersonalImage', fields: { creator: pointer('_User') }, classLevelPermissions: open },
  {
    className: 'Invitation',
    fields: { sender: pointer('_User'), acceptedBy: array },
    classLevelPermissions: serverOnly,
  },
  {
    // Made with the master key: what the home screen features.
    className: 'FeaturedVideo',
    fields: { imageURL: string, promoTitle: string, youtubeVideoID: string, yahooVideoID: string, active: bool },
    classLevelPermissions: serverOnly,
  },
];
