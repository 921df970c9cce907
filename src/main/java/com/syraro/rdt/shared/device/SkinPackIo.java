/*
 * Converts skin packs between their stored form, a skin.xml description plus one background PNG
 * per skin type, and SkinPack objects, reading from an unpacked directory or a zip stream and
 * writing the zip form back. getSkinPack is the cached entry point: it joins the model and board
 * names into one key, and the cache loader splits that key again, finds a directory through
 * SkinPackLocator or falls back to a zip file, and reads it. Both readers parse skin.xml with
 * parseSkinXml, which leaves every background null, then attach PNG bytes by matching the skin
 * type's text to a file or entry name. toSkinXml reverses parseSkinXml, turning width and height
 * back into inclusive right and bottom edges.
 */
package com.syraro.rdt.shared.device;

import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;

import com.syraro.rdt.shared.config.ServerSettings;
import com.syraro.rdt.shared.logging.ComponentLoggers;

import tv.solnetor.cloudtestlab.thrift.Button;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.SkinType;

/**
 * The Class SkinPackIo.
 */
public final class SkinPackIo {
	
	/** The Constant log. */
	private static final Logger log = ComponentLoggers.getComponentLogger("skin-pack-io");

	/** The Constant skinPackElement. */
	private static final String skinPackElement = "skinPack";

	/** The Constant skinElement. */
	private static final String skinElement = "skin";

	/** The Constant displayAreaElement. */
	private static final String displayAreaElement = "displayArea";

	/** The Constant buttonElement. */
	private static final String buttonElement = "button";

	/** The Constant hiddenButtonElement. */
	private static final String hiddenButtonElement = "hiddenButton";

	/** The Constant dataVersionAttribute. */
	private static final String dataVersionAttribute = "dataVersion";

	/** The Constant modelNameAttribute. */
	private static final String modelNameAttribute = "modelName";

	/** The Constant boardNameAttribute. */
	private static final String boardNameAttribute = "boardName";

	/** The Constant modelVariantNameAttribute. */
	private static final String modelVariantNameAttribute = "modelVariantName";

	/** The Constant typeAttribute. */
	private static final String typeAttribute = "type";

	/** The Constant widthAttribute. */
	private static final String widthAttribute = "width";

	/** The Constant heightAttribute. */
	private static final String heightAttribute = "height";

	/** The Constant leftAttribute. */
	private static final String leftAttribute = "left";

	/** The Constant topAttribute. */
	private static final String topAttribute = "top";

	/** The Constant rightAttribute. */
	private static final String rightAttribute = "right";

	/** The Constant bottomAttribute. */
	private static final String bottomAttribute = "bottom";

	/** The Constant keyCodeAttribute. */
	private static final String keyCodeAttribute = "keyCode";

	/** The Constant isButtonsOutOfSkinAttribute. */
	private static final String isButtonsOutOfSkinAttribute = "isButtonsOutOfSkin";
	
	/** The Constant boardNamePattern. */
	private static final Pattern boardNamePattern = Pattern.compile("^(.+)_boardNameIs_(.+)?$");
	
	/** The Constant skinPackCache. */
	private static final LoadingCache<String, SkinPack> skinPackCache = CacheBuilder.newBuilder()
			.maximumSize(5)
			.expireAfterAccess(5, TimeUnit.MINUTES)
			.build(
				new CacheLoader<String, SkinPack>() {
					// Runs on a cache miss. The cache holds at most five packs and drops one after
					// five minutes without access, so a later call reads it from disk again.
					@Override
					public SkinPack load(String modelNameAndBoardName) throws Exception {
						// The key has the form model_boardNameIs_board. Because the first group is
						// greedy, the split happens at the last marker, and an empty board part
						// leaves group 2 null, so Foo_boardNameIs_ gives model Foo and an empty
						// board name.
						Matcher matcher = boardNamePattern.matcher(modelNameAndBoardName);
						if (!matcher.matches()) {
							// This is an unchecked exception, which LoadingCache.get passes on as
							// UncheckedExecutionException, not as the ExecutionException that
							// getSkinPack catches.
							throw new IllegalArgumentException();
						}
						String modelName = matcher.group(1);
						String boardName = Strings.nullToEmpty(matcher.group(2));

						File skinPackFile = SkinPackLocator.findDeviceData(modelName, boardName);
						// As RotationCalculator does for the properties, a model without device
						// data of its own gets the default one's skin when dummy skins are allowed.
						if (skinPackFile == null && ServerSettings.dummySkinAllowed) {
							skinPackFile = SkinPackLocator.findDefaultDeviceData();
						}
						if (skinPackFile != null) {
							// A directory that was found is read as unpacked files.
							return readSkinPackDirectory(skinPackFile);
						} else {
							// Otherwise the pack comes from model_board.zip under
							// ../CloudTestLabShared/device_data, resolved against the working
							// directory, with slashes turned into the platform separator. A
							// missing file throws FileNotFoundException, which getSkinPack logs
							// and turns into null.
							return readSkinPackZip(new FileInputStream(new File(("../CloudTestLabShared/device_data/" + modelName + "_" + boardName + ".zip").replace('/', File.separatorChar))));
						}
					}
				});
	/**
	 * Checks if is data version at most.
	 *
	 * @param modelName the model name
	 * @param boardName the board name
	 * @param version the version
	 * @return true, if is data version at most
	 */
	public static boolean isDataVersionAtMost(String modelName, String boardName, int version) {
		SkinPack skinPack = getSkinPack(modelName, boardName);
		// A null pack, meaning none was found or loading failed, yields false; e.g. dataVersion 3
		// passes for version 3 or 4 but not for 2.
		return skinPack != null && skinPack.getDataVersion() <= version;
	}

	/**
	 * Gets the skin pack.
	 *
	 * @param modelName the model name
	 * @param boardName the board name
	 * @return the skin pack
	 */
	public static SkinPack getSkinPack(String modelName, String boardName) {
		try {
			// The key must keep the format parsed by boardNamePattern. Checked exceptions from
			// loading end up here and are logged and reported as null.
			return skinPackCache.get(modelName + "_boardNameIs_" + boardName);
		} catch (ExecutionException e) {
			// getCause() unwraps what the loader threw, so the log shows the actual failure rather
			// than the cache wrapper.
			log.error("Loading a skin pack failed: " + modelName + "_" + boardName, e.getCause());
			return null;
		}
	}
	
	/**
	 * Read skin pack directory.
	 *
	 * @param directory the directory
	 * @return the skin pack
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static SkinPack readSkinPackDirectory(File directory) throws IOException {
		try {
			// skin.xml is read fully into memory before parsing; if it is missing, the IOException
			// is logged and rethrown by the catch below.
			SkinPack result = parseSkinXml(new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(directory, "skin.xml"))));

			for (Skin skin : result.getSkins()) {
				// Each skin's background must be a file named after the text of its type plus
				// .png, e.g. type T reads T.png.
				byte[] png = FileUtils.readFileToByteArray(new File(directory, skin.getType() + ".png"));
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
				// The decoded image size overrides skin.xml: a skin declared 480 wide with a
				// 500-pixel image ends up 500 wide, with a warning.
				if (image.getWidth() != skin.getWidth()) {
					log.warn(directory.getName() + ": Skin width is different from image width and fixed");
					skin.setWidth(image.getWidth());
				}
				if (image.getHeight() != skin.getHeight()) {
					log.warn(directory.getName() + ": Skin height is different from image height and fixed");
					skin.setHeight(image.getHeight());
				}
				// The raw PNG bytes, not the decoded image, become the background.
				skin.setBackground(png);
			}

			// The directory name also overrides the model name in skin.xml, so a pack read from
			// directory X reports model X.
			if (!result.getModelName().equals(directory.getName())) {
				log.warn(directory.getName() + ": skin.xml modelName attribute is different from skin directory name and fixed");
				result.setModelName(directory.getName());
			}

			return result;
		} catch (IOException e) {
			log.error("Reading a skin failed: " + directory.getName(), e);
			throw e;
		}
	}
	
	/**
	 * Read skin pack zip.
	 *
	 * @param is the input stream of the zip file
	 * @return the skin pack
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static SkinPack readSkinPackZip(FileInputStream is) throws IOException {
		try {
			final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			try {
				SkinPack result = null;
				// Entries arrive in stream order, so skin.xml may come before or after the PNGs;
				// backgrounds are attached only after the loop has seen every entry.
				Map<String, byte[]> pngs = new HashMap<String, byte[]>();
				// closeEntry in the update part ends each entry before getNextEntry reads the next
				// one.
				for (ZipEntry ze; (ze = zis.getNextEntry()) != null; zis.closeEntry()) {
					String name = ze.getName();
					if (name.equals("skin.xml")) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Copying stops at the end of the current entry, not at the end of the
						// zip.
						IOUtils.copy(zis, baos);
						result = parseSkinXml(new ByteArrayInputStream(baos.toByteArray()));
					}
					else if (name.endsWith(".png")) {
						// An entry named T.png is stored under T so it can be matched to a skin
						// type later.
						pngs.put(
								name.substring(0, name.length() - ".png".length()),
								IOUtils.toByteArray(zis));
					} else {
						// Any other entry, including a directory entry, aborts the read with
						// AssertionError, an Error that the IOException catch below does not
						// handle.
						throw new AssertionError();
					}
				}
				if (result == null) {
					// A zip without skin.xml fails the same way.
					throw new AssertionError();
				}

				for (Skin skin : result.getSkins()) {
					// Matched by the type's text, so each skin in skin.xml needs its PNG; PNGs
					// that no skin uses are ignored. Unlike the directory reader, image size and
					// model name are not checked here.
					byte[] png = pngs.get("" + skin.getType());
					if (png == null) {
						throw new AssertionError();
					}
					skin.setBackground(png);
				}

				return result;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			// The caller's stream is closed whether reading succeeds or fails.
			IOUtils.closeQuietly(is);
		}
	}
	
	/**
	 * Parses the skin xml.
	 *
	 * @param skinXmlInputStream the skin xml input stream
	 * @return the skin pack
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private static SkinPack parseSkinXml(InputStream skinXmlInputStream) throws IOException {
		try {
			SAXBuilder builder = new SAXBuilder();
			// Do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The root's name is not checked; only its skin children are read, in document order.
			Element skinPackRootElement = builder.build(skinXmlInputStream).getRootElement();
			List<Skin> skins = new ArrayList<Skin>();
			for (Object skinElementOfObject : skinPackRootElement.getChildren(skinElement)) {
				Element skinElement = (Element)skinElementOfObject;

				final Element displayAreaElement = skinElement.getChild(SkinPackIo.displayAreaElement);
				if (displayAreaElement == null) {
					// Every skin needs a displayArea child, or parsing stops with AssertionError.
					throw new AssertionError();
				}
				// A missing coordinate reaches Integer.parseInt as null and throws
				// NumberFormatException.
				final int displayAreaLeft = Integer.parseInt(displayAreaElement.getAttributeValue(leftAttribute));
				final int displayAreaTop = Integer.parseInt(displayAreaElement.getAttributeValue(topAttribute));
				// Right and bottom are inclusive pixel edges, so width is right - left + 1: left
				// 10 and right 109 give width 100.
				final int displayAreaWidth = Integer.parseInt(displayAreaElement.getAttributeValue(rightAttribute)) - displayAreaLeft + 1;
				final int displayAreaHeight = Integer.parseInt(displayAreaElement.getAttributeValue(bottomAttribute)) - displayAreaTop + 1;
				DisplayArea displayArea = new DisplayArea(displayAreaLeft, displayAreaTop, displayAreaWidth, displayAreaHeight);

				List<Button> buttons = new ArrayList<Button>();
				for (Object buttonElementOfObject : skinElement.getChildren(SkinPackIo.buttonElement)) {
					Element buttonElement = (Element)buttonElementOfObject;
					
					// Buttons use the same inclusive edges as the display area.
					final int buttonLeft = Integer.parseInt(buttonElement.getAttributeValue(leftAttribute));
					final int buttonTop = Integer.parseInt(buttonElement.getAttributeValue(topAttribute));
					final int buttonWidth = Integer.parseInt(buttonElement.getAttributeValue(rightAttribute)) - buttonLeft + 1;
					final int buttonHeight = Integer.parseInt(buttonElement.getAttributeValue(bottomAttribute)) - buttonTop + 1;
					// The keyCode text must name a KeyCode constant.
					Button button = new Button(buttonLeft, buttonTop, buttonWidth, buttonHeight,
							KeyCode.valueOf(buttonElement.getAttributeValue(keyCodeAttribute)));
					buttons.add(button);
				}
				
				// A hiddenButton element carries only a key code, with no bounds.
				List<KeyCode> hiddenButtons = new ArrayList<KeyCode>();
				for (Object hiddenButtonElementOfObject : skinElement.getChildren(SkinPackIo.hiddenButtonElement)) {
					Element hiddenButtonElement = (Element)hiddenButtonElementOfObject;
					hiddenButtons.add(KeyCode.valueOf(hiddenButtonElement.getAttributeValue(keyCodeAttribute)));
				}
				// The background is left null here; readSkinPackDirectory and readSkinPackZip fill
				// it with PNG bytes. isButtonsOutOfSkin defaults to false when the attribute is
				// absent.
				skins.add(
						new Skin(SkinType.valueOf(skinElement.getAttributeValue(typeAttribute)),
								Integer.parseInt(skinElement.getAttributeValue(widthAttribute)),
								Integer.parseInt(skinElement.getAttributeValue(heightAttribute)),
								null,
								displayArea,
								buttons,
								hiddenButtons,
								(Boolean.parseBoolean(skinElement.getAttributeValue(isButtonsOutOfSkinAttribute, "false")))));
			}
			// boardName and modelVariantName may be absent and then stay null, while dataVersion
			// must be present and numeric.
			return new SkinPack(
					Integer.parseInt(skinPackRootElement.getAttributeValue(dataVersionAttribute)),
					skinPackRootElement.getAttributeValue(modelNameAttribute),
					skinPackRootElement.getAttributeValue(boardNameAttribute),
					skinPackRootElement.getAttributeValue(modelVariantNameAttribute),
					skins);
		} catch (JDOMException e) {
			// JDOM parse errors are wrapped, so callers only have to handle IOException.
			throw new IOException(e);
		}
	}
	
	/**
	 * Write skin pack zip.
	 *
	 * @param skinPack the skin pack
	 * @param os the os
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void writeSkinPackZip(SkinPack skinPack, FileOutputStream os) throws IOException {
		// Writes skin.xml first, then one PNG entry per skin named after its type, the layout that
		// readSkinPackZip expects.
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(os));
		try {
			zos.putNextEntry(new ZipEntry("skin.xml"));
			zos.write(toSkinXml(skinPack));
			zos.closeEntry();

			for (Skin skin : skinPack.getSkins()) {
				zos.putNextEntry(new ZipEntry(skin.getType() + ".png"));
				// The background must already hold PNG bytes; they are written unchanged.
				zos.write(skin.getBackground());
				zos.closeEntry();
			}
		} finally {
			// Closing the zip stream finishes the archive and also closes the caller's
			// FileOutputStream.
			zos.close();
		}
	}
	
	/**
	 * Produces everything parseSkinXml reads; backgrounds are not part of the XML and go into
	 * separate zip entries.
	 */
	private static byte[] toSkinXml(SkinPack skinPack) {
		Element skinPackRootElement = new Element(skinPackElement);
		skinPackRootElement.setAttribute(dataVersionAttribute, "" + skinPack.getDataVersion());
		skinPackRootElement.setAttribute(modelNameAttribute, skinPack.getModelName());
		// A null board name is left out, so reading the XML back gives null again.
		if (skinPack.getBoardName() != null) {
			skinPackRootElement.setAttribute(boardNameAttribute, skinPack.getBoardName());
		}
		// A null variant name is written as an empty attribute, so reading it back gives an empty
		// name rather than null.
		skinPackRootElement.setAttribute(modelVariantNameAttribute, StringUtils.defaultString(skinPack.getModelVariantName()));

		for (Skin skin : skinPack.getSkins()) {
			final Element skinElement = new Element(SkinPackIo.skinElement);
			skinElement.setAttribute(typeAttribute, "" + skin.getType());
			skinElement.setAttribute(widthAttribute, "" + skin.getWidth());
			skinElement.setAttribute(heightAttribute, "" + skin.getHeight());
			skinElement.setAttribute(isButtonsOutOfSkinAttribute, "" + skin.isButtonsOutOfSkin());
			skinPackRootElement.addContent(skinElement);

			{
				DisplayArea displayArea = skin.getDisplayArea();
				final Element displayAreaElement = new Element(SkinPackIo.displayAreaElement);
				displayAreaElement.setAttribute(leftAttribute, "" + displayArea.getX());
				displayAreaElement.setAttribute(topAttribute, "" + displayArea.getY());
				// Turns width and height back into inclusive edges: x 10 and width 100 give right
				// 109, which parseSkinXml reads back as width 100.
				displayAreaElement.setAttribute(rightAttribute, "" + (displayArea.getX() + displayArea.getWidth() - 1));
				displayAreaElement.setAttribute(bottomAttribute, "" + (displayArea.getY() + displayArea.getHeight() - 1));
				skinElement.addContent(displayAreaElement);
			}

			for (Button button : skin.getButtons()) {
				final Element buttonElement = new Element(SkinPackIo.buttonElement);
				buttonElement.setAttribute(leftAttribute, "" + button.getX());
				buttonElement.setAttribute(topAttribute, "" + button.getY());
				buttonElement.setAttribute(rightAttribute, "" + (button.getX() + button.getWidth() - 1));
				buttonElement.setAttribute(bottomAttribute, "" + (button.getY() + button.getHeight() - 1));
				buttonElement.setAttribute(keyCodeAttribute, "" + button.getKeyCode());
				skinElement.addContent(buttonElement);
			}

			for (KeyCode hiddenButton : skin.getHiddenButtons()) {
				final Element hiddenButtonElement = new Element(SkinPackIo.hiddenButtonElement);
				hiddenButtonElement.setAttribute(keyCodeAttribute, "" + hiddenButton);
				skinElement.addContent(hiddenButtonElement);
			}
		}

		Document document = new Document(skinPackRootElement);
		try {
			// Pretty-printed and encoded as UTF-8, which every Java platform must support, so the
			// catch below is not expected to run.
			return new XMLOutputter(Format.getPrettyFormat()).outputString(document).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError();
		}
	}
	
	private SkinPackIo() {}
}
