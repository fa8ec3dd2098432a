#!/usr/bin/env python3
# Writes a world file for the Stage robot simulator (in the plain format its stand-in in
# stubs/stage reads): genworld.py robots worldfile linkrate endtime
# The floorplan is 120 x 120 m centred on (0,0), with a few walls in the upper-left quadrant; the
# robots start in a row along y = -5 (controllers usually set their own pose in init()).
import sys

if len(sys.argv) != 5:
    sys.stderr.write("usage: genworld.py robots worldfile linkrate endtime\n")
    sys.exit(2)
robots, worldfile, linkrate, endtime = int(sys.argv[1]), sys.argv[2], int(sys.argv[3]), float(sys.argv[4])
with open(worldfile, "w") as w:
    w.write("# %d robots, link success rate %d%%, ends at %g s (genworld.py)\n" % (robots, linkrate, endtime))
    w.write("interval_sim 100          # ms per step\n")
    w.write("quit_time %g\n" % endtime)
    w.write("floorplan 120 120         # x-length y-length, centred on (0,0)\n")
    w.write("wifi_range 80             # m\n")
    w.write("link_success_rate %d\n" % linkrate)
    w.write("# block centre-x centre-y size-x size-y\n")
    for b in ((-30, 31, 4, 1), (-20, 19, 1, 4), (-40, 10, 10, 1), (-10, 40, 1, 10)):
        w.write("block %g %g %g %g\n" % b)
    w.write("# robot name x y heading(deg)\n")
    for i in range(robots):
        w.write("robot r%d %g -5 0\n" % (i, 3 * i))
print("world file %s written: %d robots" % (worldfile, robots))
