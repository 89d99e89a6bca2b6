/*
 * An element holding child nodes that it writes, in insertion order, between its own start and end
 * tags.
 */
package com.lanviza.sdk.api.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XMLContainerNode extends XMLNode
{

	public final List<XMLNode>	children	= new ArrayList<XMLNode>();

	public XMLContainerNode(final String name)
	{
        this(null, name);
	}

    public XMLContainerNode(String namespace, String name)
    {
        super(namespace, name);
    }

	public XMLContainerNode appendChild(final XMLNode node)
	{
		this.children.add(node);
		return this;
	}

	/**
	 * Matches on the name only, ignoring namespace, and returns the first match or null; name must
	 * not be null.
	 */
	public XMLNode findChild(final String name)
	{
		for (final XMLNode node : this.children)
		{
			if (name.equals(node.name)) return node;
		}
		return null;
	}

	@Override
	public void serialize(final XmlSerializer serializer, final OutputStream os) throws IOException
	{
		writeStartTag(serializer);
		// Flushes so the start tag reaches the stream before any child that writes raw bytes
		// straight to os.
		serializer.flush();
		for (final XMLNode node : this.children)
		{
			node.serialize(serializer, os);
		}
		writeEndTag(serializer);
	}

}
