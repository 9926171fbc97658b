#!/usr/bin/env python3
"""Writes NAME.anj for every animation type of TypeTable (layout: AnimateData's javadoc).

  python3 tools/anj.py           write the files
  python3 tools/anj.py --images  print the images the types draw from and their minimal size

AnimationLoader opens NAME.anj with a name relative to its class, so the files go into the
package folder, src/main/resources/unnamed. Each type draws from one image, a row of cells of
W x H, one cell per action in the order listed (RspImageLoader loads it as IMAGE.rsp from the same
folder). Every action has one frame showing its cell; an action that ends (Sprite.update,
Effect.update) has a second frame starting at its length in ticks. A type that collides has in
every frame the box 50: centre (x, y) from the sprite's position, and size.
"""
import os, re, struct, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
OUT = os.path.join(ROOT, 'src', 'main', 'resources', 'unnamed')

# Length in ticks of the actions that end: 1 and 17 free the sprite, 3, 8, 9, 18, 19 and 21 go
# back to 2, 12 and 20 to 6, 14 to 15. The effect types play action 2 once, EFFECT ticks long.
ENDS = {1: 4, 3: 6, 8: 8, 9: 8, 12: 8, 14: 3, 17: 6, 18: 4, 19: 4, 20: 8, 21: 6}
EFFECTS, EFFECT = (3, 12, 13, 15, 17, 19, 21, 60), 8
C, B = 'c', 'b'  # drawn centred on the position, or standing on it

# key: (image, W, H, drawing anchor or (x, y) of its top left, box 50 or None, actions, what)
TYPES = {
    0: ('anim_0', 48, 56, B, (0, -24, 40, 48), (0, 2, 6, 7, 8, 9), 'monkey, games 2 3 16'),
    1: ('anim_1', 30, 36, C, (0, 0, 26, 26), (0, 1, 2, 21), 'red balloon, game 3'),
    2: ('anim_2', 30, 36, C, (0, 0, 26, 26), (0, 1, 2, 21), 'green balloon, game 3'),
    3: ('anim_3', 32, 32, C, None, (0, 2), 'star burst effect'),
    10: ('anim_10', 28, 28, C, (0, 0, 24, 24), (0, 1, 2), 'banana, game 2'),
    11: ('anim_11', 28, 28, C, (0, 0, 24, 24), (0, 1, 2), 'coconut, game 2'),
    12: ('anim_12', 32, 24, C, None, (2,), 'banana landing effect'),
    13: ('anim_13', 32, 24, C, None, (2,), 'coconut landing effect'),
    29: ('anim_29', 40, 36, C, (0, 0, 32, 28), (0, 2, 4, 5, 6, 7, 12, 20), 'swimmer, games 5 7'),
    33: ('anim_33', 40, 28, C, (0, 0, 34, 22), (0, 6), 'slow enemy, game 5'),
    # A bird's box 50 starts at its centre, where game 4's highest jump (feet up to y 202) comes
    # down on a bird flying at y 210.
    36: ('anim_36', 40, 32, C, (0, 8, 36, 16), (0, 1, 2, 6, 7, 13), 'bird, games 4 6 8'),
    42: ('anim_42', 28, 44, B, (0, -20, 20, 40), (0, 2, 6, 7, 14, 15, 16, 17), 'jumper, game 4'),
    43: ('anim_43', 28, 20, C, (0, 0, 28, 20), (0, 2), 'floe, game 4'),
    44: ('anim_44', 16, 16, C, None, (0,), 'unused, game 9'),
    45: ('anim_45', 72, 24, B, (0, -12, 72, 24), (0, 2), 'stack base, game 9'),
    46: ('anim_46', 40, 30, (-20, -44), (0, -29, 36, 26), (0, 2, 5), 'carrier over the block, game 9'),
    50: ('anim_50', 28, 20, C, None, (0, 2, 18, 19), 'cursor, game 11'),
    56: ('anim_56', 40, 40, B, None, (0, 2, 6, 7), 'walker, game 10'),
    57: ('anim_57', 28, 28, C, (0, 0, 28, 28), (0, 1, 2, 3), 'clock item, games 1 2'),
    58: ('anim_58', 28, 28, C, (0, 0, 28, 28), (0, 1, 2), 'shield item, games 2 7'),
    59: ('anim_59', 28, 28, C, (0, 0, 28, 28), (0, 1, 2), 'points item'),
    60: ('anim_60', 32, 32, C, None, (2,), 'item effect'),
    61: ('anim_61', 28, 28, C, (0, 0, 28, 28), (0, 2, 3), 'clear item, game 1'),
    62: ('anim_62', 44, 24, C, (0, 0, 38, 18), (0, 6), 'fast enemy, game 5'),
}
for k in range(4, 10):
    TYPES[k] = ('anim_%d' % k, 28, 28, C, (0, 0, 28, 28), (0, 2, 3), 'fruit %d, game 1' % (k - 3))
for k in (14, 16, 18, 20):
    TYPES[k] = ('anim_%d' % k, 30, 36, C, (0, 0, 26, 30), (0, 1, 2), 'balloon, game 16')
    TYPES[k + 1] = ('anim_%d' % (k + 1), 36, 36, C, None, (2,), 'balloon %d pop effect' % k)
for k in (30, 31, 32):
    TYPES[k] = ('anim_%d' % k, 32, 20, C, (0, 0, 28, 16), (0, 1, 6), 'fish, game 5')
for k in (34, 35):
    TYPES[k] = ('anim_%d' % k, 32, 24, C, (0, 0, 26, 18), (0, 1, 6, 7), 'piranha, game 7')
for k in (47, 48, 49):
    TYPES[k] = ('anim_%d' % k, 40, 24, B, (0, -12, 40, 24), (0, 2, 6, 7, 17), 'ice block, game 9')
for k in range(51, 56):
    TYPES[k] = ('anim_%d' % k, 26, 24, C, None, (0, 1, 2), 'coloured piece %d, game 11' % (k - 50))


def anj(key):
    image, w, h, at, box, actions, _ = TYPES[key]
    x, y = {C: (-w // 2, -h // 2), B: (-w // 2, -h)}.get(at, at)
    n = len(actions)
    d = struct.pack('>ib', 0x616A3200, 1) + struct.pack('>b', len(image)) + image.encode('ascii')
    d += struct.pack('>h', n) + b''.join(struct.pack('>bhhhh', 0, i * w, 0, w, h) for i in range(n))
    d += struct.pack('>h', n)
    for i in range(n):
        d += struct.pack('>hhbhhh', 0, 0, 1, i, x, y)
        d += struct.pack('>bhhhhh', 1, 50, *box) if box else struct.pack('>b', 0)
    d += struct.pack('>b', n)
    for i, a in enumerate(actions):
        end = EFFECT if a == 2 and key in EFFECTS else ENDS.get(a, 0)
        times = (0, end) if end else (0,)
        d += struct.pack('>hb', a, len(times)) + b''.join(struct.pack('>hh', i, t) for t in times)
    return d


def type_table():
    src = open(os.path.join(ROOT, 'src', 'main', 'java', 'unnamed', 'TypeTable.java')).read()
    keys = re.search(r'keys\s*=\s*\{([^}]*)\}', src).group(1)
    names = re.search(r'names\s*=\s*\{([^}]*)\}', src).group(1)
    return zip([int(k) for k in keys.split(',') if k.strip()], re.findall(r'"([^"]*)"', names))


if __name__ == '__main__':
    if sys.argv[1:] == ['--images']:
        for k in sorted(TYPES):
            image, w, h, _, _, actions, what = TYPES[k]
            print('%-8s %4dx%-3d cells %dx%d for actions %s  (%s)' % (
                image, w * len(actions), h, w, h, ' '.join(map(str, actions)), what))
    else:
        os.makedirs(OUT, exist_ok=True)
        for key, name in type_table():
            with open(os.path.join(OUT, name + '.anj'), 'wb') as f:
                f.write(anj(key))
