#!/usr/bin/env python3
# Stand-in for the server-list API: answers GET /servers with the server groups of a JSON file,
# read again on each request. Usage: server.py DATA_FILE [PORT] (PORT defaults to 8080).
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/servers":
            self.send_error(404)
            return
        with open(sys.argv[1], "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8080
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
