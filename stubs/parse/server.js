// Local Parse Server on PostgreSQL: the app's back end with its cloud functions.
// Every setting comes from the environment, with local defaults.
const fs = require('fs');
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const definitions = require('./schema');

const env = process.env;
const host = env.PARSE_HOST || '127.0.0.1';
const port = Number(env.PARSE_PORT || 1337);
const mount = '/parse';
const dataDir = path.resolve(env.PARSE_DATA_DIR || path.join(__dirname, '../../target/parse'));
const pushLog = env.PARSE_PUSH_LOG || path.join(dataDir, 'pushes.jsonl');

// Files go to <dataDir>/files: the files adapter writes relative to the working directory.
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

// No device push here: record each push that would be sent, one JSON line per push.
const sentPushes = [];
const pushAdapter = {
  getValidPushTypes: () => ['android', 'ios', 'osx', 'tvos', 'win', 'web', 'other'],
  send(body, installations) {
    const entry = {
      time: new Date().toISOString(),
      data: body.data,
      installations: installations.map(i => ({
        installationId: i.installationId,
        deviceType: i.deviceType,
        user: i.currentUser && i.currentUser.objectId,
      })),
    };
    sentPushes.push(entry);
    fs.appendFileSync(pushLog, JSON.stringify(entry) + '\n');
    console.log('push', JSON.stringify(entry));
    return Promise.resolve(installations.map(i => ({
      device: { deviceToken: i.deviceToken, deviceType: i.deviceType },
      transmitted: true,
    })));
  },
};

const config = {
  appId: env.PARSE_APP_ID || 'local-app',
  clientKey: env.PARSE_CLIENT_KEY || 'local-client-key',
  masterKey: env.PARSE_MASTER_KEY || 'local-master-key',
  databaseURI: env.PARSE_DATABASE_URI || 'postgres://parse@127.0.0.1:54329/parse',
  serverURL: `http://127.0.0.1:${port}${mount}`,
  publicServerURL: env.PARSE_PUBLIC_URL || `http://127.0.0.1:${port}${mount}`,
  cloud: path.join(__dirname, 'cloud/main.js'),
  schema: {
    definitions,
    strict: true,
    lockSchemas: false,
  },
  filesAdapter: new FSFilesAdapter(),
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
  push: { adapter: pushAdapter },
  // The client creates its classes on first save and reads other users' profiles.
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  logsFolder: path.join(dataDir, 'logs'),
  encodeParseObjectInCloudFunction: true,
  enableInsecureAuthAdapters: false,
  pages: { enableRouter: true },
  masterKeyIps: (env.PARSE_MASTER_KEY_IPS || '127.0.0.1,::1,::ffff:127.0.0.1').split(','),
};

async function main() {
  const server = new ParseServer(config);
  await server.start();
  const app = express();
  let ready = false;
  app.get(`${mount}/health`, (req, res, next) => (ready ? next() : res.status(503).json({ status: 'starting' })));
  app.use(mount, server.app);
  // What the push adapter recorded since start, for tests: GET /pushes (?user=<objectId>).
  app.get('/pushes', (req, res) => {
    const user = req.query.user;
    res.json(user ? sentPushes.filter(p => p.installations.some(i => i.user === user)) : sentPushes);
  });
  await new Promise(resolve => app.listen(port, host, resolve));
  // Defined schemas close addField; reopen it where the client may add keys of its own.
  for (const d of definitions.filter(d => d.classLevelPermissions.addField['*'])) {
    await new Parse.Schema(d.className).setCLP(d.classLevelPermissions).update();
  }
  ready = true;
  console.log(`Parse Server at http://${host}:${port}${mount}`);
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
