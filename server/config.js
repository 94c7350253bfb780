// Parse Server config for local development and tests; start.sh runs `parse-server config.js` from this folder
// (the files adapter stores under ./files relative to the working directory).
const path = require('path');

module.exports = {
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: 'GEEKSTERINK_MASTER_KEY',
  appName: 'GeeksterInk',
  databaseURI: 'postgres://geeksterink:geeksterink@127.0.0.1:5432/geeksterink',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  serverURL: 'http://127.0.0.1:1337/parse',
  publicServerURL: 'http://127.0.0.1:1337/parse',
  filesAdapter: { module: '@parse/fs-files-adapter', options: {} },
  fileUpload: { enableForPublic: true },
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  emailAdapter: {
    module: path.join(__dirname, '..', 'stubs', 'mail'),
    options: { folder: path.join(__dirname, 'mail') },
  },
};
