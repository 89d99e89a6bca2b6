/*
 * Base of a small XML tree in which each node keeps a namespace, a name and attributes. Subclasses
 * write themselves through an XmlPull serializer, calling writeStartTag before and writeEndTag
 * after their content.
 */
package com.lanviza.sdk.api.xml;

import android.util.Pair;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public abstract class XMLNode
{

	/**
	 * Keyed by the (namespace, name) pair, so setting the same pair again replaces the value; the
	 * HashMap gives attributes no fixed output order.
	 */
	public final Map<Pair<String, String>, String>	attributes	= new HashMap<Pair<String, String>, String>();

	public final String						namespace;

	public final String						name;

    public XMLNode(final String name)
    {
        this(null, name);
    }

    public XMLNode(String namespace, String name)
    {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setAttribute(String namespace, String name, String value)
    {
        attributes.put(new Pair<String, String>(namespace, name), value);
    }

	public abstract void serialize(final XmlSerializer serializer, final OutputStream os) throws IOException;

	public void writeEndTag(final XmlSerializer serializer) throws IOException
	{
		serializer.endTag(namespace, this.name);
	}

	public void writeStartTag(final XmlSerializer serializer) throws IOException
	{
		serializer.startTag(namespace, this.name);
		// Attributes must be written right after startTag and before any content, as XmlSerializer
		// requires.
		for (final Map.Entry<Pair<String, String>, String> e : this.attributes.entrySet())
		{
			serializer.attribute(e.getKey().first, e.getKey().second, e.getValue());
		}
	}
}
