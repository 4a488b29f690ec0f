// Parse Server of the app, on PostgreSQL, with files kept on disk. Settings come from the
// environment; the defaults match the app's string resources (parse_app_id, parse_server_url).
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const env = process.env;
const port = Number(env.PARSE_PORT || 1337);

ParseServer.startApp({
  appId: env.PARSE_APP_ID || 'eyemakeup',
  masterKey: env.PARSE_MASTER_KEY || 'eyemakeup-master',
  databaseURI: env.DATABASE_URI || 'postgres://eyemakeup:eyemakeup@127.0.0.1:5433/eyemakeup',
  serverURL: env.PARSE_SERVER_URL || `http://127.0.0.1:${port}/parse`,
  mountPath: '/parse',
  port,
  host: '127.0.0.1',
  filesAdapter: new FSFilesAdapter(), // under ./files of the working folder
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  fileUpload: {
    enableForPublic: true,
    enableForAnonymousUser: true,
    allowedFileUrlDomains: ['*'],
  },
});
