// Stand-in for a real mail service: a Parse Server email adapter that writes each mail to a file instead of sending it.
// One file per mail, in options.folder: <epoch-ms>-<seq>-<recipient>.txt, holding "To:", "Subject:", a blank line, then the text.
'use strict';
const fs = require('fs');
const path = require('path');

module.exports = function fileMailAdapter(options = {}) {
  const folder = path.resolve(options.folder || 'mail');
  let seq = 0;
  function sendMail({ to, subject, text }) {
    fs.mkdirSync(folder, { recursive: true });
    const safeTo = String(to).replace(/[^A-Za-z0-9@._-]/g, '_');
    const file = path.join(folder, `${Date.now()}-${++seq}-${safeTo}.txt`);
    fs.writeFileSync(file, `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
    return Promise.resolve();
  }
  return { sendMail };
};
