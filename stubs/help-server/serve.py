#!/usr/bin/env python3
"""Stand-in for the app's help server (not to be had): serves, on this machine, what the help
screen fetches: helpupdate.txt (the version of the pages) and <language>.zip, the pages of one
language from pages/<language>/, zipped on request.

Usage: python3 serve.py [port]   (default 8765, the port of the help_server_url string)
"""
import http.server, io, os, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        name = self.path.lstrip('/')
        body = None
        if name == 'helpupdate.txt':
            with open(os.path.join(HERE, 'helpupdate.txt'), 'rb') as f:
                body = f.read()
        elif name.endswith('.zip') and os.path.isdir(os.path.join(HERE, 'pages', name[:-4])):
            folder = os.path.join(HERE, 'pages', name[:-4])
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, 'w') as z:
                for page in sorted(os.listdir(folder)):
                    z.write(os.path.join(folder, page), page)
            body = buf.getvalue()
        if body is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    http.server.HTTPServer(('127.0.0.1', port), Handler).serve_forever()
