/*
 * An element holding one text value, written between its start and end tags through the
 * serializer, which escapes markup characters.
 */
package com.lanviza.sdk.api.xml;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class XMLStringNode extends XMLNode
{

	public final String	text;

	public XMLStringNode(final String name, final String text)
	{
        this(null, name, text);

	}

    public XMLStringNode(String namespace, String name, String text)
    {
        super(namespace, name);

        this.text = text;
    }

	@Override
	public void serialize(final XmlSerializer serializer, final OutputStream os) throws IOException
	{
        writeStartTag(serializer);
        // No flush is needed here, unlike XMLDataNode, since every byte goes through the
        // serializer.
        serializer.text(this.text);
        writeEndTag(serializer);
	}
}
