/*
 * Runs a program whose methods cover many class-file shapes and chain their results into one
 * printed line, so a rewritten copy can be checked by its output. main calls table and lookup for
 * k from 0 to 5, then the extreme lookups, loop, guarded, mixed, manyLocals and visit. Most of
 * them read or write the shared fields field and wide, so each result depends on the calls before
 * it.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the class-file forms the library reads and lays out again: switches, jumps over
 * instrumented code, handlers, long and double constants, wide locals, generics, annotations,
 * inner and local classes, arrays and static fields.
 */
@Deprecated
public class Shapes<T extends Comparable<T>> {
    /**
     * A long constant too large for an int, so it needs the two-slot constant-pool form.
     */
    static long big = 1234567890123L;
    static final double HALF = 0.5;
    int field;
    long wide;
    List<T> items = new ArrayList<T>();

    @Deprecated
    int table(int k) {
        // field is set before the switch, so the switch reads it back from the heap, not from the
        // argument.
        field = k;
        // Cases 1 to 4 are dense, giving a table switch; case 3 falls through to 4. Example:
        // table(3) sets field to 3, increments it to 4 and returns 12; table(0) and table(5)
        // return -1.
        switch (field) {
            case 1: return field + 10;
            case 2: return field + 20;
            case 3: field++;
            case 4: return field * 3;
            default: return -1;
        }
    }

    int lookup(int k) {
        // Widely spread keys give a lookup switch. The default case also overwrites field:
        // lookup(35) leaves field at 35, which the later calls see.
        switch (k) {
            case -100000: return field;
            case 7: return field + 7;
            case 100000: return field - 1;
            default: field = k; return 0;
        }
    }

    int loop(int n) {
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = i * field;
            // Once a[i] exceeds 50, continue skips the addition unless field is 3. In main, field
            // is 35 here, so only i = 1 adds 35 to wide; loop(30) returns 30 and wide becomes 35.
            if (a[i] > 50 && field != 3)
                continue;
            wide += a[i];
        }
        return a.length;
    }

    String guarded(String s) {
        try {
            field = Integer.parseInt(s);
            return "ok " + field;
        } catch (NumberFormatException e) {
            return "bad " + s;
        } finally {
            wide++;
        }
    }

    /**
     * Nests a block monitor inside the method monitor. In main, mixed(3L, 4.0) sets wide to 3 and
     * returns 2.0 + 1234567890123 + 3 = 1234567890128.0.
     */
    synchronized double mixed(long l, double d) {
        synchronized (items) {
            wide = l;
        }
        return d * HALF + big + wide;
    }

    static int manyLocals() {
        // Ten ints and then an array take slots 0 to 10. The 300 w locals then fill slots 11 to
        // 310, so w256 (slot 267) and w299 (slot 310) lie past 255 and need wide load
        // instructions. The result is 0 + 299 + 256 + 1 + ... + 9 = 600.
        int v0 = 0, v1 = 1, v2 = 2, v3 = 3, v4 = 4, v5 = 5, v6 = 6, v7 = 7, v8 = 8, v9 = 9;
        long[] l = new long[1];
        int w0 = 0, w1 = 1, w2 = 2, w3 = 3, w4 = 4, w5 = 5, w6 = 6, w7 = 7, w8 = 8, w9 = 9, w10 = 10, w11 = 11, w12 = 12, w13 = 13, w14 = 14, w15 = 15, w16 = 16, w17 = 17, w18 = 18, w19 = 19, w20 = 20, w21 = 21, w22 = 22, w23 = 23, w24 = 24, w25 = 25, w26 = 26, w27 = 27, w28 = 28, w29 = 29, w30 = 30, w31 = 31, w32 = 32, w33 = 33, w34 = 34, w35 = 35, w36 = 36, w37 = 37, w38 = 38, w39 = 39, w40 = 40, w41 = 41, w42 = 42, w43 = 43, w44 = 44, w45 = 45, w46 = 46, w47 = 47, w48 = 48, w49 = 49, w50 = 50, w51 = 51, w52 = 52, w53 = 53, w54 = 54, w55 = 55, w56 = 56, w57 = 57, w58 = 58, w59 = 59, w60 = 60, w61 = 61, w62 = 62, w63 = 63, w64 = 64, w65 = 65, w66 = 66, w67 = 67, w68 = 68, w69 = 69, w70 = 70, w71 = 71, w72 = 72, w73 = 73, w74 = 74, w75 = 75, w76 = 76, w77 = 77, w78 = 78, w79 = 79, w80 = 80, w81 = 81, w82 = 82, w83 = 83, w84 = 84, w85 = 85, w86 = 86, w87 = 87, w88 = 88, w89 = 89, w90 = 90, w91 = 91, w92 = 92, w93 = 93, w94 = 94, w95 = 95, w96 = 96, w97 = 97, w98 = 98, w99 = 99, w100 = 100, w101 = 101, w102 = 102, w103 = 103, w104 = 104, w105 = 105, w106 = 106, w107 = 107, w108 = 108, w109 = 109, w110 = 110, w111 = 111, w112 = 112, w113 = 113, w114 = 114, w115 = 115, w116 = 116, w117 = 117, w118 = 118, w119 = 119, w120 = 120, w121 = 121, w122 = 122, w123 = 123, w124 = 124, w125 = 125, w126 = 126, w127 = 127, w128 = 128, w129 = 129, w130 = 130, w131 = 131, w132 = 132, w133 = 133, w134 = 134, w135 = 135, w136 = 136, w137 = 137, w138 = 138, w139 = 139, w140 = 140, w141 = 141, w142 = 142, w143 = 143, w144 = 144, w145 = 145, w146 = 146, w147 = 147, w148 = 148, w149 = 149, w150 = 150, w151 = 151, w152 = 152, w153 = 153, w154 = 154, w155 = 155, w156 = 156, w157 = 157, w158 = 158, w159 = 159, w160 = 160, w161 = 161, w162 = 162, w163 = 163, w164 = 164, w165 = 165, w166 = 166, w167 = 167, w168 = 168, w169 = 169, w170 = 170, w171 = 171, w172 = 172, w173 = 173, w174 = 174, w175 = 175, w176 = 176, w177 = 177, w178 = 178, w179 = 179, w180 = 180, w181 = 181, w182 = 182, w183 = 183, w184 = 184, w185 = 185, w186 = 186, w187 = 187, w188 = 188, w189 = 189, w190 = 190, w191 = 191, w192 = 192, w193 = 193, w194 = 194, w195 = 195, w196 = 196, w197 = 197, w198 = 198, w199 = 199, w200 = 200, w201 = 201, w202 = 202, w203 = 203, w204 = 204, w205 = 205, w206 = 206, w207 = 207, w208 = 208, w209 = 209, w210 = 210, w211 = 211, w212 = 212, w213 = 213, w214 = 214, w215 = 215, w216 = 216, w217 = 217, w218 = 218, w219 = 219, w220 = 220, w221 = 221, w222 = 222, w223 = 223, w224 = 224, w225 = 225, w226 = 226, w227 = 227, w228 = 228, w229 = 229, w230 = 230, w231 = 231, w232 = 232, w233 = 233, w234 = 234, w235 = 235, w236 = 236, w237 = 237, w238 = 238, w239 = 239, w240 = 240, w241 = 241, w242 = 242, w243 = 243, w244 = 244, w245 = 245, w246 = 246, w247 = 247, w248 = 248, w249 = 249, w250 = 250, w251 = 251, w252 = 252, w253 = 253, w254 = 254, w255 = 255, w256 = 256, w257 = 257, w258 = 258, w259 = 259, w260 = 260, w261 = 261, w262 = 262, w263 = 263, w264 = 264, w265 = 265, w266 = 266, w267 = 267, w268 = 268, w269 = 269, w270 = 270, w271 = 271, w272 = 272, w273 = 273, w274 = 274, w275 = 275, w276 = 276, w277 = 277, w278 = 278, w279 = 279, w280 = 280, w281 = 281, w282 = 282, w283 = 283, w284 = 284, w285 = 285, w286 = 286, w287 = 287, w288 = 288, w289 = 289, w290 = 290, w291 = 291, w292 = 292, w293 = 293, w294 = 294, w295 = 295, w296 = 296, w297 = 297, w298 = 298, w299 = 299;
        v0 += w299 + w256;
        return v0 + v1 + v2 + v3 + v4 + v5 + v6 + v7 + v8 + v9;
    }

    interface Visitor { int visit(int x); }

    int visit(final int base) {
        // The local class captures base, and both classes read field through the outer instance.
        // With field at 12 from guarded, visit(5) gives 1 + 5 + 12 = 18 plus 2 * 12 = 24, that is
        // 42.
        class Local implements Visitor { public int visit(int x) { return x + base + field; } }
        return new Local().visit(1) + new Visitor() { public int visit(int x) { return x * field; } }.visit(2);
    }

    public static void main(String[] args) {
        Shapes<String> s = new Shapes<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k <= 5; k++)
            sb.append(s.table(k)).append(',').append(s.lookup(k * 7)).append(';');
        sb.append(s.lookup(100000)).append(s.lookup(-100000)).append(';');
        sb.append(s.loop(30)).append(' ').append(s.wide).append(';');
        sb.append(s.guarded("12")).append(s.guarded("x")).append(';');
        sb.append(s.mixed(3L, 4.0)).append(';').append(manyLocals()).append(';').append(s.visit(5));
        System.out.println(sb);
    }
}
