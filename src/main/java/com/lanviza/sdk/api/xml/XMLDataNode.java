/*
 * An element whose content is a byte array, written as Base64 directly to the output stream rather
 * than through the serializer.
 */
package com.lanviza.sdk.api.xml;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.lanviza.sdk.api.NonClosingOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class XMLDataNode extends XMLNode
{

	public final byte[]		data;

	public XMLDataNode(final String name, final byte[] data)
	{
        this(null, name, data);
	}

    public XMLDataNode(String namespace, String name, byte[] data)
    {
        super(namespace, name);
        this.data = data;
    }

	@Override
	public void serialize(final XmlSerializer serializer, final OutputStream os) throws IOException
	{
		writeStartTag(serializer);
		// The pending start tag must reach os before the raw Base64 bytes; this keeps the order
		// only if the serializer writes to the same os.
		serializer.flush();
		final Base64OutputStream b64Os = new Base64OutputStream(new NonClosingOutputStream(os), Base64.DEFAULT);
		b64Os.write(this.data);
		// close() emits the last encoded group and its padding; Base64.DEFAULT also breaks lines
		// every 76 characters.
		b64Os.close();
		writeEndTag(serializer);
	}

}
