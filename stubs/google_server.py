#!/usr/bin/env python3
"""Stand-in for Google's web services that Procaisse calls for deliveries (Google is not reachable here):
Places Autocomplete and Place Details (the address search of a new customer or address), Geocoding (the
restaurant's address in the settings), Distance Matrix (the travel time), Directions (the route), the Maps
JavaScript API of the two map pages (the route of a delivery, the pending deliveries) and the chart API's map pins.

It answers the paths and JSON shapes of Google from a small address file it ships (google_addresses.csv beside it:
a dozen French addresses with their coordinates), and computes distances and durations itself: the great-circle
distance, driven at a fixed city speed of 20 km/h; a route goes along the street grid (north-south, then east-west)
and comes as an encoded polyline. The maps page script draws the map's pins and routes on a canvas (Web Mercator
projection, zoom buttons, drag). The program reaches it through the setting google.url (google.url=http://HOST:PORT).

    python3 stubs/google_server.py [--host HOST] [--port PORT] [--addresses FILE] [--verbose]

With --port 0 it takes a free port. It prints "listening on http://HOST:PORT" once it listens.
"""

import argparse
import csv
import json
import math
import os
import struct
import sys
import unicodedata
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

CITY_SPEED_KMH = 20.0
EARTH_RADIUS_M = 6371000.0
ADDRESSES = []


def normalize(text):
    """The words of a text: lower case, without accents, punctuation or the word france."""
    text = unicodedata.normalize("NFKD", text or "")
    text = "".join(c for c in text if not unicodedata.combining(c)).lower()
    words = "".join(c if c.isalnum() else " " for c in text).split()
    return [w for w in words if w != "france"]


def load_addresses(path):
    with open(path, encoding="utf-8", newline="") as f:
        for row in csv.DictReader(f):
            row["lat"], row["lng"] = float(row["lat"]), float(row["lng"])
            row["street"] = "%s %s" % (row["street_number"], row["route"])
            row["description"] = "%s, %s %s, France" % (row["street"], row["postal_code"], row["city"])
            row["words"] = normalize(row["description"])
            ADDRESSES.append(row)


def completing(text):
    """The addresses of which every word typed starts a word."""
    typed = normalize(text)
    if not typed:
        return []
    return [a for a in ADDRESSES if all(any(w.startswith(t) for w in a["words"]) for t in typed)]


def best_match(text):
    """The address holding the most words of the text (at least three quarters of them), or None."""
    typed = normalize(text)
    best, best_score = None, 0.0
    for a in ADDRESSES:
        score = sum(1 for t in typed if t in a["words"]) / len(typed) if typed else 0.0
        if score > best_score:
            best, best_score = a, score
    return best if best_score >= 0.75 else None


def by_id(place_id):
    return next((a for a in ADDRESSES if a["place_id"] == place_id), None)


def location(a):
    return {"lat": a["lat"], "lng": a["lng"]}


def components(a):
    return [
        {"long_name": a["street_number"], "short_name": a["street_number"], "types": ["street_number"]},
        {"long_name": a["route"], "short_name": a["route"], "types": ["route"]},
        {"long_name": a["city"], "short_name": a["city"], "types": ["locality", "political"]},
        {"long_name": a["postal_code"], "short_name": a["postal_code"], "types": ["postal_code"]},
        {"long_name": "France", "short_name": "FR", "types": ["country", "political"]},
    ]


def great_circle(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a["lat"], a["lng"], b["lat"], b["lng"]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * EARTH_RADIUS_M * math.asin(math.sqrt(h))


def distance_text(meters):
    if meters < 1000:
        return "%d m" % round(meters)
    return ("%.1f km" % (meters / 1000)).replace(".", ",")


def trip(a, b):
    """Distance and duration ({value, text}) from a to b."""
    meters = great_circle(a, b)
    seconds = round(meters / (CITY_SPEED_KMH * 1000 / 3600))
    minutes = max(1, round(seconds / 60))
    text = "%d min" % minutes if minutes < 60 else "%d h %d min" % divmod(minutes, 60)
    return {"value": round(meters), "text": distance_text(meters)}, {"value": seconds, "text": text}


def encode_polyline(points):
    out, last = [], (0, 0)
    for lat, lng in points:
        cur = (round(lat * 1e5), round(lng * 1e5))
        for delta in (cur[0] - last[0], cur[1] - last[1]):
            v = ~(delta << 1) if delta < 0 else delta << 1
            while v >= 0x20:
                out.append(chr((0x20 | (v & 0x1F)) + 63))
                v >>= 5
            out.append(chr(v + 63))
        last = cur
    return "".join(out)


def route_points(a, b, steps=6):
    """Along the street grid: north-south to the destination's latitude, then east-west."""
    corner = (b["lat"], a["lng"])
    points = [(a["lat"], a["lng"])]
    for i in range(1, steps + 1):
        points.append((a["lat"] + (corner[0] - a["lat"]) * i / steps, a["lng"]))
    for i in range(1, steps + 1):
        points.append((corner[0], corner[1] + (b["lng"] - corner[1]) * i / steps))
    return points


def place_json(a):
    return {"place_id": a["place_id"], "name": a["street"], "formatted_address": a["description"], "vicinity": a["city"],
            "geometry": {"location": location(a)}, "address_components": components(a), "types": ["street_address"]}


def autocomplete(q):
    found = completing(q.get("input", ""))[:5]
    if not found:
        return {"status": "ZERO_RESULTS", "predictions": []}
    predictions = []
    for a in found:
        predictions.append({"description": a["description"], "place_id": a["place_id"],
                            "terms": [{"offset": 0, "value": a["street"]},
                                      {"offset": len(a["street"]) + 2, "value": a["postal_code"] + " " + a["city"]},
                                      {"offset": len(a["description"]) - 6, "value": "France"}],
                            "matched_substrings": [], "types": ["street_address", "geocode"]})
    return {"status": "OK", "predictions": predictions}


def details(q):
    a = by_id(q.get("place_id") or q.get("placeid") or "")
    if a is None:
        return {"status": "NOT_FOUND"}
    return {"status": "OK", "result": place_json(a)}


def geocode(q):
    a = best_match(q.get("address", ""))
    if a is None:
        return {"status": "ZERO_RESULTS", "results": []}
    result = place_json(a)
    del result["name"], result["vicinity"]
    box = {"northeast": {"lat": a["lat"] + 0.001, "lng": a["lng"] + 0.001},
           "southwest": {"lat": a["lat"] - 0.001, "lng": a["lng"] - 0.001}}
    result["geometry"].update({"location_type": "ROOFTOP", "viewport": box})
    return {"status": "OK", "results": [result]}


def distance_matrix(q):
    origins = [t for t in q.get("origins", "").split("|") if t]
    destinations = [t for t in q.get("destinations", "").split("|") if t]
    if not origins or not destinations:
        return {"status": "INVALID_REQUEST", "origin_addresses": [], "destination_addresses": [], "rows": []}
    rows = []
    for o in origins:
        elements = []
        for d in destinations:
            a, b = best_match(o), best_match(d)
            if a is None or b is None:
                elements.append({"status": "NOT_FOUND"})
            else:
                distance, duration = trip(a, b)
                elements.append({"status": "OK", "distance": distance, "duration": duration})
        rows.append({"elements": elements})
    described = lambda t: best_match(t)["description"] if best_match(t) else ""
    return {"status": "OK", "origin_addresses": [described(o) for o in origins],
            "destination_addresses": [described(d) for d in destinations], "rows": rows}


def directions(q):
    a, b = best_match(q.get("origin", "")), best_match(q.get("destination", ""))
    if a is None or b is None:
        return {"status": "NOT_FOUND", "geocoded_waypoints": [], "routes": []}
    points = route_points(a, b)
    distance, duration = trip(a, b)
    corner = {"lat": b["lat"], "lng": a["lng"]}
    half = lambda v: {"value": v["value"] // 2, "text": v["text"]}
    steps = [{"start_location": location(a), "end_location": corner, "polyline": {"points": encode_polyline(points[:7])},
              "distance": half(distance), "duration": half(duration), "travel_mode": "DRIVING",
              "html_instructions": "Prendre la direction <b>%s</b>" % ("nord" if b["lat"] > a["lat"] else "sud")},
             {"start_location": corner, "end_location": location(b), "polyline": {"points": encode_polyline(points[6:])},
              "distance": half(distance), "duration": half(duration), "travel_mode": "DRIVING",
              "html_instructions": "Continuer jusqu'à <b>%s</b>" % b["street"]}]
    bounds = {"northeast": {"lat": max(a["lat"], b["lat"]), "lng": max(a["lng"], b["lng"])},
              "southwest": {"lat": min(a["lat"], b["lat"]), "lng": min(a["lng"], b["lng"])}}
    leg = {"start_address": a["description"], "end_address": b["description"], "start_location": location(a),
           "end_location": location(b), "distance": distance, "duration": duration, "steps": steps}
    return {"status": "OK",
            "geocoded_waypoints": [{"geocoder_status": "OK", "place_id": a["place_id"], "types": ["street_address"]},
                                   {"geocoder_status": "OK", "place_id": b["place_id"], "types": ["street_address"]}],
            "routes": [{"summary": b["route"], "bounds": bounds, "legs": [leg],
                        "overview_polyline": {"points": encode_polyline(points)}, "warnings": [], "waypoint_order": []}]}


def png(width, height, pixels):
    """An RGBA PNG from rows of (r, g, b, a) tuples."""
    raw = b"".join(b"\x00" + b"".join(struct.pack("4B", *p) for p in row) for row in pixels)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pin(color):
    """A 21x34 map pin of this colour (RRGGBB) with a white dot, its tip at the bottom middle."""
    try:
        rgb = tuple(int(color[i:i + 2], 16) for i in (0, 2, 4))
    except ValueError:
        rgb = (0xEA, 0x43, 0x35)
    dark = tuple(c * 6 // 10 for c in rgb)
    rows = []
    for y in range(34):
        row = []
        for x in range(21):
            dx, dy = x - 10, y - 10
            r = math.hypot(dx, dy)
            # the head: a disc of radius 10; the tail: a triangle from the disc's sides down to (10, 33)
            half_width = 10 * (33 - y) / 23 if y > 10 else -1
            inside = r <= 10 or (10 < y <= 33 and abs(dx) <= half_width)
            edge = inside and (9 < r <= 10 if y <= 10 else abs(dx) > half_width - 1.2)
            if not inside:
                row.append((0, 0, 0, 0))
            elif r <= 3:
                row.append((255, 255, 255, 255))
            else:
                row.append(dark + (255,) if edge else rgb + (255,))
        rows.append(row)
    return png(21, 34, rows)


MAPS_JS = r"""
(function () {
  function LatLng(lat, lng) { this._lat = +lat; this._lng = +lng; }
  LatLng.prototype.lat = function () { return this._lat; };
  LatLng.prototype.lng = function () { return this._lng; };
  function latLng(p) { return p instanceof LatLng ? p : new LatLng(p.lat, p.lng); }
  function Size(w, h) { this.width = w; this.height = h; }
  function Point(x, y) { this.x = x; this.y = y; }
  function MarkerImage(url, size, origin, anchor) {
    this.url = url; this.size = size || new Size(21, 34); this.origin = origin || new Point(0, 0);
    this.anchor = anchor || new Point(this.size.width / 2, this.size.height);
  }
  function LatLngBounds() { this.s = 90; this.n = -90; this.w = 180; this.e = -180; }
  LatLngBounds.prototype.extend = function (p) {
    p = latLng(p);
    this.s = Math.min(this.s, p.lat()); this.n = Math.max(this.n, p.lat());
    this.w = Math.min(this.w, p.lng()); this.e = Math.max(this.e, p.lng());
    return this;
  };
  LatLngBounds.prototype.isEmpty = function () { return this.s > this.n; };
  LatLngBounds.prototype.getCenter = function () { return new LatLng((this.s + this.n) / 2, (this.w + this.e) / 2); };

  function worldX(lng, zoom) { return 256 * Math.pow(2, zoom) * (lng + 180) / 360; }
  function worldY(lat, zoom) {
    var s = Math.sin(Math.max(-85, Math.min(85, lat)) * Math.PI / 180);
    return 256 * Math.pow(2, zoom) * (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI));
  }
  function unworld(x, y, zoom) {
    var size = 256 * Math.pow(2, zoom);
    var n = Math.PI - 2 * Math.PI * y / size;
    return new LatLng(180 / Math.PI * Math.atan(Math.sinh(n)), x / size * 360 - 180);
  }

  function Map(div, opts) {
    opts = opts || {};
    var self = this;
    this.div = div; this.zoom = opts.zoom == null ? 4 : opts.zoom; this.center = latLng(opts.center || {lat: 0, lng: 0});
    this.markers = []; this.lines = [];
    div.style.position = 'relative'; div.style.overflow = 'hidden';
    this.canvas = document.createElement('canvas');
    this.canvas.style.display = 'block';
    div.appendChild(this.canvas);
    var zoomBox = document.createElement('div');
    zoomBox.style.cssText = 'position:absolute;right:10px;bottom:20px;display:flex;flex-direction:column;';
    [['+', 1], ['\u2212', -1]].forEach(function (b) {
      var button = document.createElement('button');
      button.textContent = b[0];
      button.style.cssText = 'width:36px;height:36px;font-size:22px;margin-top:2px;background:#fff;border:1px solid #999;';
      button.onclick = function () { self.setZoom(self.zoom + b[1]); };
      zoomBox.appendChild(button);
    });
    div.appendChild(zoomBox);
    var drag = null;
    this.canvas.onmousedown = function (e) { drag = {x: e.clientX, y: e.clientY}; };
    window.addEventListener('mouseup', function () { drag = null; });
    window.addEventListener('mousemove', function (e) {
      if (!drag) { return; }
      var x = worldX(self.center.lng(), self.zoom) - (e.clientX - drag.x);
      var y = worldY(self.center.lat(), self.zoom) - (e.clientY - drag.y);
      drag = {x: e.clientX, y: e.clientY};
      self.center = unworld(x, y, self.zoom); self.draw();
    });
    this.draw();
  }
  Map.prototype.getZoom = function () { return this.zoom; };
  Map.prototype.setZoom = function (z) { this.zoom = Math.max(1, Math.min(19, z)); this.draw(); };
  Map.prototype.getCenter = function () { return this.center; };
  Map.prototype.setCenter = function (c) { this.center = latLng(c); this.draw(); };
  Map.prototype.panTo = Map.prototype.setCenter;
  Map.prototype.size = function () {
    return {w: this.div.clientWidth || window.innerWidth, h: this.div.clientHeight || window.innerHeight};
  };
  Map.prototype.fitBounds = function (b) {
    if (b.isEmpty()) { return; }
    var size = this.size(), zoom = 17;
    while (zoom > 1 && (worldX(b.e, zoom) - worldX(b.w, zoom) > size.w - 80
                        || worldY(b.s, zoom) - worldY(b.n, zoom) > size.h - 80)) { zoom--; }
    this.zoom = zoom; this.center = b.getCenter(); this.draw();
  };
  Map.prototype.pixel = function (p) {
    var size = this.size();
    return {x: worldX(p.lng(), this.zoom) - worldX(this.center.lng(), this.zoom) + size.w / 2,
            y: worldY(p.lat(), this.zoom) - worldY(this.center.lat(), this.zoom) + size.h / 2};
  };
  Map.prototype.draw = function () {
    var size = this.size(), c = this.canvas, g = c.getContext('2d');
    c.width = size.w; c.height = size.h;
    g.fillStyle = '#eae6dc'; g.fillRect(0, 0, size.w, size.h);
    var step = 360 / Math.pow(2, Math.max(0, Math.round(this.zoom) - 1));
    var topLeft = unworld(worldX(this.center.lng(), this.zoom) - size.w / 2, worldY(this.center.lat(), this.zoom) - size.h / 2, this.zoom);
    var bottomRight = unworld(worldX(this.center.lng(), this.zoom) + size.w / 2, worldY(this.center.lat(), this.zoom) + size.h / 2, this.zoom);
    g.strokeStyle = '#ffffff'; g.lineWidth = 3;
    for (var lng = Math.floor(topLeft.lng() / step) * step; lng <= bottomRight.lng(); lng += step) {
      var x = this.pixel(new LatLng(0, lng)).x; g.beginPath(); g.moveTo(x, 0); g.lineTo(x, size.h); g.stroke();
    }
    for (var lat = Math.floor(bottomRight.lat() / step) * step; lat <= topLeft.lat(); lat += step) {
      var y = this.pixel(new LatLng(lat, 0)).y; g.beginPath(); g.moveTo(0, y); g.lineTo(size.w, y); g.stroke();
    }
    var self = this;
    this.lines.forEach(function (line) {
      if (line.path.length < 2) { return; }
      g.strokeStyle = line.strokeColor; g.lineWidth = line.strokeWeight; g.globalAlpha = line.strokeOpacity;
      g.lineJoin = 'round'; g.beginPath();
      line.path.forEach(function (p, i) { var q = self.pixel(p); if (i) { g.lineTo(q.x, q.y); } else { g.moveTo(q.x, q.y); } });
      g.stroke(); g.globalAlpha = 1;
    });
    this.markers.forEach(function (m) {
      var q = self.pixel(m.position), icon = m.icon;
      if (icon && icon.image.complete && icon.image.naturalWidth) {
        g.drawImage(icon.image, q.x - icon.anchor.x, q.y - icon.anchor.y, icon.size.width, icon.size.height);
      } else {
        g.fillStyle = '#ea4335'; g.beginPath(); g.arc(q.x, q.y - 12, 8, 0, 2 * Math.PI); g.fill();
      }
    });
    g.fillStyle = '#555'; g.font = '11px sans-serif';
    g.fillText('Plan de remplacement (zoom ' + Math.round(this.zoom) + ')', 6, size.h - 6);
  };
  Map.prototype.attach = function (list, item) { if (list.indexOf(item) < 0) { list.push(item); } this.draw(); };
  Map.prototype.detach = function (list, item) { var i = list.indexOf(item); if (i >= 0) { list.splice(i, 1); } this.draw(); };

  function Marker(opts) {
    opts = opts || {};
    this.position = latLng(opts.position);
    var icon = opts.icon;
    if (typeof icon === 'string') { icon = new MarkerImage(icon); }
    if (icon) {
      var self = this;
      icon.image = new Image();
      icon.image.onload = function () { if (self.map) { self.map.draw(); } };
      icon.image.src = icon.url;
    }
    this.icon = icon; this.map = null;
    if (opts.map) { this.setMap(opts.map); }
  }
  Marker.prototype.setMap = function (map) {
    if (this.map) { this.map.detach(this.map.markers, this); }
    this.map = map;
    if (map) { map.attach(map.markers, this); }
  };
  Marker.prototype.getPosition = function () { return this.position; };

  function Polyline(opts) {
    opts = opts || {};
    this.path = (opts.path || []).map(latLng);
    this.strokeColor = opts.strokeColor || '#000000'; this.strokeWeight = opts.strokeWeight || 3;
    this.strokeOpacity = opts.strokeOpacity == null ? 1 : opts.strokeOpacity; this.map = null;
    if (opts.map) { this.setMap(opts.map); }
  }
  Polyline.prototype.setMap = function (map) {
    if (this.map) { this.map.detach(this.map.lines, this); }
    this.map = map;
    if (map) { map.attach(map.lines, this); }
  };
  Polyline.prototype.getPath = function () { return this.path; };

  var event = {
    trigger: function (target, name) { if (target instanceof Map && name === 'resize') { target.draw(); } },
    addDomListener: function (target, name, handler) { target.addEventListener(name, handler); },
    addListener: function () { return {remove: function () {}}; }
  };

  window.google = window.google || {};
  window.google.maps = {
    Map: Map, LatLng: LatLng, LatLngBounds: LatLngBounds, Marker: Marker, MarkerImage: MarkerImage, Polyline: Polyline,
    Size: Size, Point: Point, event: event,
    MapTypeId: {ROADMAP: 'roadmap', SATELLITE: 'satellite', HYBRID: 'hybrid', TERRAIN: 'terrain'},
    ZoomControlStyle: {DEFAULT: 0, SMALL: 1, LARGE: 2},
    ControlPosition: {TOP_LEFT: 1, TOP_RIGHT: 3, BOTTOM_LEFT: 10, BOTTOM_RIGHT: 12, RIGHT_BOTTOM: 9, LEFT_BOTTOM: 6}
  };
})();
"""


class Handler(BaseHTTPRequestHandler):
    verbose = False
    services = {"/maps/api/place/autocomplete/json": autocomplete, "/maps/api/place/details/json": details,
                "/maps/api/geocode/json": geocode, "/maps/api/distancematrix/json": distance_matrix,
                "/maps/api/directions/json": directions}

    def send(self, body, kind, status=200):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Access-Control-Allow-Origin", "*")
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path in self.services:
            body = json.dumps(self.services[url.path](q), ensure_ascii=False).encode("utf-8")
            self.send(body, "application/json; charset=UTF-8")
        elif url.path == "/maps/api/js":
            callback = "".join(c for c in q.get("callback", "") if c.isalnum() or c in "_$.")
            script = MAPS_JS
            if callback:
                script += ("(function () { function go() { var f = window; %r.split('.').forEach(function (k) { f = f[k]; });"
                           " f(); } if (document.readyState === 'loading') {"
                           " document.addEventListener('DOMContentLoaded', go); } else { setTimeout(go, 0); } })();\n"
                           % callback)
            self.send(script.encode("utf-8"), "text/javascript; charset=UTF-8")
        elif url.path == "/chart" and q.get("chst") == "d_map_pin_letter":
            self.send(pin(q.get("chld", "").split("|")[-1]), "image/png")
        else:
            self.send(b'{"status": "NOT_FOUND"}', "application/json", 404)

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--addresses", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "google_addresses.csv"))
    parser.add_argument("--verbose", action="store_true")
    args = parser.parse_args()
    load_addresses(args.addresses)
    Handler.verbose = args.verbose
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on http://%s:%d" % server.server_address[:2], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
