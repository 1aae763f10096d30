package ru.pelritec.cs.vt.wtl;

public class decoderEscaped {
    
    // Декодирование escape - последовательностей (Cp1251 или Unicode)
    
	public StringBuffer decode(String mes) {
    	// Decodes %XX as one Cp1251 byte and %u04XX as the character U+04XX. Hex digits
    	// must be upper case, and any other '%' is copied as is. A null or failing input stops
    	// decoding and returns what was built so far.
    	StringBuffer decoded = new StringBuffer();
   		int i, ch, a, b, d;

   		byte[] bt = new byte[1];
   		bt[0] = 0;
   		try {
   			final int len=mes.length();
   			for (i = 0; i < len; i++) {
   				ch = mes.charAt(i);
   				bt[0] = 0;
   				if (ch == '%') {
   					// Сначала пытаем Cp1251
   					if (
   						(i + 2) < len
   					&& ((a=mes.charAt(i + 1)) >= '0' && a <= '9' || a > '@' && a < 'G')
   					&& ((b=mes.charAt(i + 2)) >= '0' && b <= '9' || b > '@' && b < 'G')
   					) {
   						i += 2;
   						if (a < '@') {
   							a -= '0';
   						} else {
   							a -= ('A' - 10);
   						}
   						if (b < '@') {
   							b -= '0';
   						} else {
   							b -= ('A' - 10);
   						}
   						d = (a << 4) | b;

   						bt[0] = (byte) d;
   						decoded.append(new String(bt, "Cp1251"));

   					} else if (
   						(i + 5) < len	
   					&& mes.charAt(i + 1) == 'u'
   					&& mes.charAt(i + 2) == '0'
   					&& mes.charAt(i + 3) == '4'
   					&& ((a=mes.charAt(i + 4)) >= '0' && a <= '9' || a > '@' && a < 'G')
   					&& ((b=mes.charAt(i + 5)) >= '0' && b <= '9' || b > '@' && b < 'G')
    				) {
   						i += 5;
   						if (a < '@') {
   							a -= '0';
   						} else {
   							a -= ('A' - 10);
   						}
   						if (b < '@') {
   							b -= '0';
   						} else {
   							b -= ('A' - 10);
   						}
   						d = (a << 4) | b;

   						decoded.append((char) (0x400 | d));

   					} else {
   						decoded.append('%');
   					}
   				} else {
   					decoded.append((char) ch);
   				}
   			}
   		} catch (Exception ex) {}

   		return decoded;
	}
}
