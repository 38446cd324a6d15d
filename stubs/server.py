# Stand-in for the app's backend API, its live database (GET /db/<path>) and its news feed (GET /feed).
# Answers are computed from the files of a data folder, read anew on every request.
import argparse
import json
import os
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

API_KEY = "cll-android-7f3a9c2e"
JSON = "application/json; charset=utf-8"
TYPES = {"png": "image/png", "jpg": "image/jpeg", "json": JSON, "xml": "application/xml; charset=utf-8"}
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
OK = {"error": "false"}


def month_label(month):
    return datetime.strptime(month, "%Y-%m").strftime("%B %Y")


def date_label(date_time):
    d = datetime.strptime(date_time[:10], "%Y-%m-%d")
    return "%s, %d %s" % (d.strftime("%A"), d.day, d.strftime("%B %Y"))


def page_month(months, anchor, page):
    # page 0 is the first month at or after the anchor (else the last), page p the month p steps from it
    i = next((n for n, m in enumerate(months) if m >= anchor), len(months) - 1) + page
    return months[i] if 0 <= i < len(months) else None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def text(self, name):
        with open(os.path.join(DATA, name), encoding="utf-8") as f:
            return f.read().replace("{base}", "http://" + self.headers.get("Host", ""))

    def load(self, name):
        return json.loads(self.text(name))

    def send(self, code, body, ctype=None):
        if ctype is None:
            body, ctype = json.dumps(body), JSON
        body = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def matches(self):
        matches = sorted(self.load("matches.json"), key=lambda m: m["date_time"])
        anchor = next((m["date_time"][:7] for m in matches if m["status"] == "1"), "")
        return matches, anchor

    def by_date(self, page, team=None):
        matches, anchor = self.matches()
        if team is not None:
            matches = [m for m in matches if team in (m["team1"], m["team2"])]
        month = page_month(sorted({m["date_time"][:7] for m in matches}), anchor, page)
        fixtures = {}
        for m in matches:
            if m["date_time"][:7] == month:
                fixtures.setdefault(month_label(month), {}).setdefault(date_label(m["date_time"]), []).append(m)
        return fixtures

    def rankings(self, form):
        try:
            rows = self.load("rankings.json")[form.get("category")][form.get("gender")][form.get("type")]
            if form.get("category") == "player":
                rows = rows[form.get("play")]
        except KeyError:
            return []
        page = int(form.get("page") or 1)
        return rows[(page - 1) * 10:page * 10] if page > 0 else []

    def do_POST(self):
        size = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(size).decode("utf-8"), keep_blank_values=True).items()}
        if API_KEY not in (form.get("api_key"), self.headers.get("api_key")):
            return self.send(403, {"ResponseState": {"error": "true", "message": "missing api key"}})
        path = urlsplit(self.path).path
        page = int(form.get("page") or 0)
        if path == "/livematches":
            self.send(200, {"ResponseState": OK, "LiveMatches": self.load("livematches.json")})
        elif path == "/getliveurl":
            self.send(200, {"ResponseState": OK, "Url": self.load("liveurl.json")})
        elif path == "/fixtures" and form.get("wise") == "teams":
            self.send(200, {"Fixtures": self.load("teams.json")})
        elif path == "/fixtures" and form.get("wise") == "series":
            series = self.load("series.json")
            month = page_month(sorted(series), self.matches()[1], page)
            self.send(200, {"Fixtures": {month_label(month): series[month]} if month else {}})
        elif path == "/fixtures":
            self.send(200, {"Fixtures": self.by_date(page) if form.get("wise") == "date" else {}})
        elif path == "/team_matches":
            teams = self.load("teams.json")
            team = next((t["team_name"] for t in teams if t["id"] == form.get("id")), "")
            self.send(200, {"Fixtures": self.by_date(page, team)})
        elif path == "/rankings":
            self.send(200, {"Rankings": self.rankings(form)})
        else:
            self.send(404, {"ResponseState": {"error": "true", "message": "not found"}})

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        if path == "/db" or path.startswith("/db/"):
            node = self.load("database.json")
            for part in filter(None, path[4:].split("/")):
                node = node.get(part) if isinstance(node, dict) else None
            return self.send(200, node)
        if path == "/feed":
            return self.send(200, self.text("feed.xml"), "application/rss+xml; charset=utf-8")
        name = os.path.realpath(os.path.join(DATA, path.lstrip("/")))
        if not name.startswith(os.path.realpath(DATA) + os.sep) or not os.path.isfile(name):
            return self.send(404, {"error": "not found"})
        ext = name.rsplit(".", 1)[-1].lower()
        if ext in ("json", "xml"):
            return self.send(200, self.text(name), TYPES[ext])
        with open(name, "rb") as f:
            self.send(200, f.read(), TYPES.get(ext, "application/octet-stream"))


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8088)
    parser.add_argument("--data", default=DATA)
    args = parser.parse_args()
    DATA = os.path.abspath(args.data)
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print("listening on port %d" % server.server_address[1], flush=True)
    server.serve_forever()
