// Stand-in for the freegeoip, ip-api and ipinfo lookup services: `node stubs/geoip.js NAME PORT
// CALLER_IP` serves NAME's GET /json/{ip} on localhost with geoip-lite; an empty ip is CALLER_IP.
const geoip = require('geoip-lite');
const [name, port, caller] = process.argv.slice(2);
const server = require('http').createServer((req, res) => {
  const g = geoip.lookup(decodeURIComponent(req.url.slice(6)) || caller);
  if (name == 'ipapi') res.end(JSON.stringify(g ? {status: 'success', countryCode: g.country, city: g.city}
      : {status: 'fail', message: 'invalid query'}));
  else if (!g) res.writeHead(404).end('{}');
  else res.end(JSON.stringify(name == 'freegeoip' ? {country_code: g.country, city: g.city} : {country: g.country, city: g.city}));
}).listen(port, 'localhost', () => console.log(name + ' listening on port ' + server.address().port));
