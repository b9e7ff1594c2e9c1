#!/usr/bin/env python3
"""Stand-in for the till's network thermal printers (ESC/POS receipt and kitchen printers, Bixolon SLCS label
printers) that Procaisse reaches on TCP port 9100 for its printers of type "Réseau".

It listens on port 9100 of each address given (by default 127.0.0.1 and 127.0.0.2, the seed's till and kitchen
printers), accepts any number of jobs at once, reads each job until the program closes the connection, answers
nothing, and saves each job in the output folder as NNNNN-ADDRESS.bin (the bytes as received) with a readable
NNNNN-ADDRESS.txt beside it: text decoded as Windows-1252, ESC/POS commands shown as markers such as [ALIGN c],
[BOLD on], [SIZE 2x2], [REV on], [CUT], [DRAWER]. Label jobs (SLCS) are plain text and come out as they are.

    python3 stubs/network_printer.py [--out DIR] [--port PORT] [ADDRESS ...]
"""

import argparse
import os
import re
import socketserver
import sys
import threading

ESC, GS, DLE, LF, CR = 0x1B, 0x1D, 0x10, 0x0A, 0x0D
ALIGNS = {0: "l", 1: "c", 2: "r", 48: "l", 49: "c", 50: "r"}


def on_off(n):
    return "on" if n & 1 else "off"


def esc_command(data, i):
    """The marker of the ESC command at data[i] (data[i] == ESC) and the index after it."""
    if i + 1 >= len(data):
        return "[ESC]", i + 1
    op = data[i + 1]
    arg = data[i + 2] if i + 2 < len(data) else 0
    if op == ord("@"):
        return "[INIT]", i + 2
    if op == ord("t"):
        return "[CODEPAGE %d]" % arg, i + 3
    if op == ord("a"):
        return "[ALIGN %s]" % ALIGNS.get(arg, arg), i + 3
    if op == ord("E"):
        return "[BOLD %s]" % on_off(arg), i + 3
    if op == ord("-"):
        return "[UNDERLINE %s]" % ("off" if arg in (0, 48) else "on"), i + 3
    if op == ord("!"):
        return "[MODE 0x%02x]" % arg, i + 3
    if op == ord("d"):
        return "[FEED %d]" % arg, i + 3
    if op == ord("p"):
        return "[DRAWER]", i + 5
    return "[ESC 0x%02x]" % op, i + 2


def gs_command(data, i):
    """The marker of the GS command at data[i] (data[i] == GS) and the index after it."""
    if i + 1 >= len(data):
        return "[GS]", i + 1
    op = data[i + 1]
    arg = data[i + 2] if i + 2 < len(data) else 0
    if op == ord("!"):
        return "[SIZE %dx%d]" % ((arg >> 4) + 1, (arg & 0x0F) + 1), i + 3
    if op == ord("B"):
        return "[REV %s]" % on_off(arg), i + 3
    if op == ord("V"):
        return "[CUT]", i + (4 if arg in (65, 66) else 3)
    return "[GS 0x%02x]" % op, i + 2


def readable(data):
    """The job as text: Windows-1252 characters, line feeds, and a marker for each printer command."""
    out = []
    text = bytearray()
    i = 0
    while i < len(data):
        b = data[i]
        if b >= 0x20 or b in (LF, 0x09):
            text.append(b)
            i += 1
            continue
        out.append(text.decode("cp1252", errors="replace"))
        text.clear()
        if b == ESC:
            marker, i = esc_command(data, i)
        elif b == GS:
            marker, i = gs_command(data, i)
        elif b == DLE and i + 2 < len(data) and data[i + 1] == 0x04:
            marker, i = "[STATUS %d]" % data[i + 2], i + 3
        elif b == CR:
            marker, i = "", i + 1
        else:
            marker, i = "[0x%02x]" % b, i + 1
        out.append(marker)
    out.append(text.decode("cp1252", errors="replace"))
    return "".join(out)


class Jobs:
    """Numbers and saves the jobs of all the addresses in one folder."""

    def __init__(self, folder):
        self.folder = folder
        self.lock = threading.Lock()
        os.makedirs(folder, exist_ok=True)
        numbers = [int(m.group(1)) for m in map(re.compile(r"^(\d+)-").match, os.listdir(folder)) if m]
        self.last = max(numbers, default=0)

    def save(self, address, data):
        with self.lock:
            self.last += 1
            number = self.last
        base = os.path.join(self.folder, "%05d-%s" % (number, address))
        with open(base + ".bin", "wb") as f:
            f.write(data)
        with open(base + ".txt", "w", encoding="utf-8") as f:
            f.write(readable(data))
        with self.lock:
            print("job %d: %d bytes for %s -> %s.bin" % (number, len(data), address, base), flush=True)


class JobHandler(socketserver.BaseRequestHandler):

    def handle(self):
        chunks = []
        while True:
            chunk = self.request.recv(65536)
            if not chunk:
                break
            chunks.append(chunk)
        data = b"".join(chunks)
        if data:
            self.server.jobs.save(self.server.server_address[0], data)


class PrinterServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True

    def __init__(self, address, jobs):
        super().__init__(address, JobHandler)
        self.jobs = jobs


def main():
    parser = argparse.ArgumentParser(description="Network thermal printer stand-in for Procaisse.")
    parser.add_argument("addresses", nargs="*", default=["127.0.0.1", "127.0.0.2"],
                        help="addresses to listen on (default: 127.0.0.1 127.0.0.2)")
    parser.add_argument("--port", type=int, default=9100, help="TCP port (default: 9100)")
    parser.add_argument("--out", default=os.path.join(os.path.expanduser("~"), "procaisse-printer"),
                        help="folder of the saved jobs (default: ~/procaisse-printer)")
    args = parser.parse_args()

    jobs = Jobs(args.out)
    servers = []
    for address in args.addresses:
        try:
            servers.append(PrinterServer((address, args.port), jobs))
        except OSError as e:
            sys.exit("cannot listen on %s:%d: %s" % (address, args.port, e))
    for server in servers:
        threading.Thread(target=server.serve_forever, daemon=True).start()
        print("printer listening on %s:%d" % (server.server_address[0], args.port), flush=True)
    print("jobs saved in %s" % args.out, flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        for server in servers:
            server.shutdown()
            server.server_close()


if __name__ == "__main__":
    main()
