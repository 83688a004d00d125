// The "tk" parameter of translate_a/single for a text: its UTF-8 bytes folded into the page key.
var TKK = "448487.932609646";

function shift(a, ops) {
    for (var i = 0; i < ops.length - 2; i += 3) {
        var c = ops.charAt(i + 2);
        var d = c >= "a" ? c.charCodeAt(0) - 87 : Number(c);
        d = ops.charAt(i + 1) == "+" ? a >>> d : a << d;
        a = ops.charAt(i) == "+" ? (a + d) & 4294967295 : a ^ d;
    }
    return a;
}

function token(text) {
    var keys = TKK.split(".");
    var high = Number(keys[0]) || 0;
    var bytes = unescape(encodeURIComponent(text));
    var a = high;
    for (var i = 0; i < bytes.length; i++) {
        a = shift(a + bytes.charCodeAt(i), "+-a^+6");
    }
    a = shift(a, "+-3^+b+-f");
    a ^= Number(keys[1]) || 0;
    if (a < 0) a = (a & 2147483647) + 2147483648;
    a %= 1000000;
    return a + "." + (a ^ high);
}
