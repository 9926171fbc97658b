/*
 * Turns a .rsp resource into an LCDUI Image. The extension of the given name is replaced by .rsp,
 * an 8-byte header is checked, and that header gives the payload length. The payload is read into
 * a buffer after 16 reserved bytes. Every eighth payload byte is then transformed, a fixed 16-byte
 * header is written in front, and the buffer goes to Image.createImage. The fields buffer,
 * position and dataLength carry state between loadImage and readInt, so one loader should not be
 * used by two threads at once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class RspImageLoader {
	private byte[] buffer;

	private InputStream is;

	private int dataLength;

	private int position;

	private byte[] pngHeader;

	public RspImageLoader() {
		position = 0;
		pngHeader = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73,
				72, 68, 82 };
	}

	// reads a little-endian int from the buffer
	private int readInt() {
		// Adding 256 and masking maps each signed byte to 0..255, so a byte of -1 counts as 255.
		// The bytes 0x10 0x00 0x00 0x00 give 16. Each call advances position by four.
		return ((buffer[position++] + 256) & 0xff)
				+ (((buffer[position++] + 256) & 0xff) << 8)
				+ (((buffer[position++] + 256) & 0xff) << 16)
				+ (((buffer[position++] + 256) & 0xff) << 24);
	}

	public Image loadImage(String rspName) {
		// Only the text before the first dot is kept, so "bg.png" becomes "bg" and the stream
		// opened is "bg.rsp".
		int index = rspName.indexOf(".");
		if (index > -1) {
			rspName = rspName.substring(0, index);
		}
		try {
			is = GameCanvas2.getResource(this.getClass(), rspName + ".rsp");
			if (is == null) {
				System.out.println(rspName + ".rsp not exist!");
				return null;
			} else {
				buffer = new byte[8];
				new DataInputStream(is).readFully(buffer, 0, 8);
				position = 0;
				// A header whose first int differs from the expected constant makes the method
				// close the stream and return null without reading further.
				if (readInt() != 808594993) {
					is.close();
					buffer = null;
					return null;
				}
				// The second header int is the payload size. Sixteen is added because the payload
				// is stored from index 16, which leaves room for the header written later.
				dataLength = 16 + readInt();
				buffer = null;
				buffer = new byte[dataLength];
				new DataInputStream(is).readFully(buffer, 16, dataLength - 16);
				position = 0;
				is.close();
			}
		} catch (IOException expt) {
			System.out.println("Resource() error:" + expt);
			try {
				is.close();
			} catch (IOException e) {
			}
			return null;
		}
		// unscramble every eighth byte of the image data
		for (int i = 16; i < dataLength; i += 8) {
			// Starts at index 16 and steps by 8, so bytes 16, 24, 32 and so on change. Each byte
			// becomes the bitwise complement of its value minus 170.
			buffer[i] = (byte) ~(buffer[i] - 170);
		}
		// restore the PNG signature and IHDR chunk header
		for (int i = 0; i < 16; i++) {
			buffer[i] = pngHeader[i];
		}
		Image image = null;
		image = Image.createImage(buffer, 0, dataLength);
		buffer = null;
		return image;
	}
}
