// Stand-in for AndEngine (GLES2): org.andengine.util.level.LevelLoader, a SAX walk over a level asset.
package org.andengine.util.level;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
	private String assetBasePath = "";
	private final HashMap<String, IEntityLoader> loaders = new HashMap<String, IEntityLoader>();

	public void setAssetBasePath(final String assetBasePath) {
		this.assetBasePath = assetBasePath;
	}

	public void registerEntityLoader(final String entityName, final IEntityLoader loader) {
		this.loaders.put(entityName, loader);
	}

	// Calls the loader of each element in document order; elements without one are skipped.
	public void loadLevelFromAsset(final AssetManager assetManager, final String assetPath) throws IOException {
		try (InputStream in = assetManager.open(this.assetBasePath + assetPath)) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
					final String name = qName.isEmpty() ? localName : qName;
					final IEntityLoader loader = LevelLoader.this.loaders.get(name);
					if (loader != null) {
						// This stub drops the returned entity, while AndEngine's loader attaches
						// each one to its enclosing element's entity and throws on a tag with no
						// loader.
						loader.onLoadEntity(name, attributes);
					}
				}
			});
		} catch (final SAXException | ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
