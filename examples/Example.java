/*
 * Joins the command-line words into one string and round-trips it two ways: through the Base64
 * form with UTF-8, and through the XML envelope on its UTF-8 bytes. Each encoded form and its
 * decoded result are printed.
 */
import com.valrerio.utils.CompHelper;

import java.nio.charset.StandardCharsets;

/** Compresses the given text both ways the library offers and prints what comes back. */
public class Example {

	public static void main(String[] args) {
		String text = String.join(" ", args);
		String base64 = CompHelper.compressToStr(text, "UTF-8");
		System.out.println(base64);
		System.out.println(CompHelper.decompress(base64, "UTF-8"));
		String xml = CompHelper.compressXml(text.getBytes(StandardCharsets.UTF_8));
		System.out.println(xml);
		System.out.println(new String(CompHelper.decodeCompressXml(xml), StandardCharsets.UTF_8));
	}
}
