#!/usr/bin/env python3
"""Stand-in for the app's backend server and for the Dailymotion JSON API (stubs/).

A small working replacement, standard library only, serving from the JSON files in data/ beside it:
  GET /adconfig                 the ad settings object (data/adconfig.json)
  GET /moreapps                 the more-apps list (data/moreapps.json)
  GET /categories               {"categories": [...]} (data/categories.json)
  GET /category?catid=ID        {"items": [...]} the videos of one category (data/videos.json, keyed by category id)
  GET /search?page=N&q=TEXT     {"items": [...], "page": N} the videos (items with a "snippet") whose title or
                                description holds TEXT, one page at a time
  GET http://www.dailymotion.com/json/video/ID?fields=a,b  (as an HTTP proxy) the listed fields of a Dailymotion
                                video it holds (data/dailymotion.json), 404 for one it doesn't; its stream URL points here
  GET /media/NAME, and GET http://youtube.com/watch?v=ID (as a proxy): the bytes of data/media/NAME or data/media/ID.mp4
Run: python3 stubs/server/backend.py [port] [data folder]   (port 0 picks a free one); it prints "port N" once
listening on 127.0.0.1.
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
PAGE_SIZE = 10


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def texts(item):
    """Title and description of a video item; search results are videos, which carry them under "snippet"."""
    snippet = item.get("snippet") or {}
    return [str(v) for v in (snippet.get("title"), snippet.get("description")) if v]


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def media(self, name):
        path = os.path.join(DATA, "media", os.path.basename(name))
        if not os.path.isfile(path):
            return self.reply(404, {"error": "no such file"})
        with open(path, "rb") as f:
            self.reply(200, f.read(), "video/mp4")

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        host, path = url.hostname or "", url.path.rstrip("/")
        if host.endswith("dailymotion.com") and path.startswith("/json/video/"):
            video = load("dailymotion.json").get(path.rsplit("/", 1)[1])
            if video is None:
                return self.reply(404, {"error": "video not found"})
            video = dict(video, stream_h264_hq_url="http://127.0.0.1:%d/media/%s"
                         % (self.server.server_port, video["file"]))
            fields = query.get("fields")
            wanted = fields.split(",") if fields else list(video)
            return self.reply(200, {k: video[k] for k in wanted if k in video})
        if host.endswith("youtube.com") and path == "/watch":
            return self.media(query.get("v", "") + ".mp4")
        if path.startswith("/media/"):
            return self.media(path[len("/media/"):])
        if path == "/adconfig":
            return self.reply(200, load("adconfig.json"))
        if path == "/moreapps":
            return self.reply(200, load("moreapps.json"))
        if path == "/categories":
            return self.reply(200, {"categories": load("categories.json")})
        if path == "/category":
            items = load("videos.json").get(query.get("catid", ""))
            if items is None:
                return self.reply(404, {"error": "no such category"})
            return self.reply(200, {"items": items})
        if path == "/search":
            text = query.get("q", "").lower()
            page = int(query.get("page", "1"))
            found = [i for items in load("videos.json").values() for i in items
                     if text and any(text in t.lower() for t in texts(i))]
            return self.reply(200, {"items": found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE], "page": page})
        self.reply(404, {"error": "unknown path"})

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    if len(sys.argv) > 2:
        DATA = sys.argv[2]
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print("port %d" % server.server_port, flush=True)
    server.serve_forever()
