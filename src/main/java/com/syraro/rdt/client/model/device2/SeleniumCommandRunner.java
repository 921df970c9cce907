/*
 * Parses a Selenium IDE-style HTML test table and replays its rows against a WebDriver session on
 * one device. Each row gives a command, a target and a value. Element lookups, page checks and
 * cookies go through WebDriver, while taps, drags and long presses are sent as raw pointer events
 * through the device model's state. Every step saves a JPEG of the device view, with the touch
 * points drawn over it, under outputDir/deviceName and adds a StepResult for it. The constructor
 * parses the test code, and runCommands then executes the rows in order. Once one row fails, each
 * later row is recorded as "Not Run".
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.io.Files;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.touch.TouchActions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;

/**
 * Holds the mutable state of a single run: lineNumber, imageCount, passed, status and touchPoints
 * are read and changed by most methods, so one instance serves one run at a time.
 */
final class SeleniumCommandRunner {

	private static final Logger logger=LoggerFactory.getLogger(SeleniumCommandRunner.class.getSimpleName());
	
	/**
	 * The test code padded with newlines; parseHtml matches against this field, not against its
	 * own parameter.
	 */
	private final String htmlSource;
	private final File outputDir;
	private final String deviceName;
	/**
	 * Supplies state.sendPointerEvent for injected touches and mediaManager for the view snapshots
	 * saved at each step.
	 */
	private final DeviceModel controller;

	/**
	 * Device size in device pixels; drag coordinates are clamped to these bounds, and the body
	 * element maps to their centre.
	 */
	private final int deviceWidth;
	private final int deviceHeight;
	/**
	 * Multiplies device coordinates into overlay image pixels; overlayX/overlayY give where that
	 * overlay is drawn on the snapshot.
	 */
	private final double pixelScale;
	private final int overlayX;
	private final int overlayY;

	/**
	 * Zero means not yet measured; getPixelRatio fills it on first use and then returns the cached
	 * value.
	 */
	private double devicePixelRatio = 0;
	/**
	 * Counts every saved image across the whole run, so several images for the same line still get
	 * distinct file names.
	 */
	private int imageCount=0;
	private int lineNumber=0;
	/**
	 * Result of the current step; executeCommand resets both, failure paths set them, and
	 * captureStep copies them into each StepResult.
	 */
	private boolean passed=true;
	private String status="";
	
	private Point lastPoint;
	/**
	 * Points touched since the last overlay was drawn; composeTouchOverlay consumes them and
	 * replaces the list.
	 */
	private List<Point> touchPoints = new ArrayList<>();
	private List<StepResult> stepResults = new ArrayList<StepResult>();

	private final WebDriver driver;
	/**
	 * Taken from the last selenium.base link in the source; stays null when there is none.
	 */
	private String baseUrl;
	private List<TestCommand> commands = new ArrayList<TestCommand>();

	/**
	 * Parses immediately, so getCommands and getBaseUrl are filled before runCommands is called.
	 */
	SeleniumCommandRunner(final DeviceModel deviceModel, final WebDriver driver, final String testCode, final File outputDir,
			final String deviceName,
			final int deviceWidth, final int deviceHeight, final double pixelScale, final int overlayX, final int overlayY
			)
					throws CloudTestLabException {
		this.controller = deviceModel;
		this.driver = driver;
		this.outputDir = outputDir;
		this.deviceName = deviceName;
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
		this.pixelScale = pixelScale;
		this.overlayX = overlayX;
		this.overlayY = overlayY;
		this.imageCount = 1;
		htmlSource="\n" + testCode + "\n";
		parseHtml(htmlSource);
	}

	String getDeviceName() {
		return this.deviceName;
	}
	
	void runCommands() {
		lineNumber = 1;
		boolean err=false;
		for (final TestCommand cmd : getCommands()) {
			try {
				if (err==false)executeCommand(cmd);
				else skipCommand(cmd);
			} catch (Exception e) {
				err=true;
			}
			this.lineNumber++;
		}
	}

	/**
	 * Each <tr> yields its first three <td> cells as command, target and value, kept raw without
	 * unescaping. Rows with fewer than three cells produce no command from that row.
	 */
	private void parseHtml(final String htmlSource)
	{
		commands = new ArrayList<TestCommand>();

		final Matcher mainMatch = Pattern
				.compile("<tr>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?</tr>", Pattern.MULTILINE | Pattern.DOTALL)
				.matcher(this.htmlSource);
		while (mainMatch.find()) {
			final TestCommand cmd = new TestCommand(mainMatch.group(1), mainMatch.group(2), mainMatch.group(3));
			commands.add(cmd);
		}

		// When several base links appear, the last one wins; cntLine only feeds the debug log.
		int cntLine=0;
		final Matcher headMatch = Pattern
				.compile("<link\\s+rel=\"selenium.base\"\\s+href=\"(.+?)\"\\s+/>", Pattern.MULTILINE | Pattern.DOTALL)
				.matcher(this.htmlSource);
		while (headMatch.find()) {
			baseUrl = headMatch.group(1);
			cntLine++;
		}
		logger.debug("Parse TestCode, line step: "+cntLine);
		logger.debug("baseurl: "+baseUrl);
	}

	String getBaseUrl() {
		return this.baseUrl;
	}

	List<TestCommand> getCommands() {
		return this.commands;
	}
	
	List<StepResult> getStepResults() {
		return stepResults;
	}

	/**
	 * With status "Not Run", captureStep skips drawing, so the saved image stays an all-black
	 * frame the size of the snapshot, and pending touchPoints are kept for the next drawn step.
	 */
	void skipCommand(final TestCommand cmd) throws CloudTestLabException {
		status="Not Run";
		passed=false;
		this.captureStep();
	}

	/**
	 * Saves one image before acting and another in the finally block, so every executed row yields
	 * at least two StepResults, plus any saved inside gestures and clicks. An empty command
	 * returns after the first capture only, because that return comes before the try.
	 */
	void executeCommand(final TestCommand cmd) throws CloudTestLabException {
		final String op=cmd.getCommand();
		final String name=cmd.getTarget();
		final String value=cmd.getValue();
		final String flag="[line]"+ lineNumber
				+ " [type]" + op
				+ " [name]" + name
				+ " [vaule]" + value
				+ " [device]"+ this.deviceName ;
		logger.debug(flag);
		status="";
		passed=true;
		captureStep();
		if ("".equals(op)) return; // empty line

		// Removes "AndWait" anywhere in the name, so clickAndWait runs as click. The handlers do
		// their own waiting, for example clickElement waits for the page to load.
		final String command=op.replaceAll("AndWait", "");
		WebElement wev = null;

		try {
			// Splits on the first '=' only, so "css=a[href=x]" keeps "a[href=x]" as the selector.
			// A target that starts with '.' or '/' and has no known prefix is used as XPath; any
			// other target leaves wby null.
			final String[] names = name.split("=",2);
			By wby = null;
			
			if ("name".equals(names[0])) {
				wby = By.name(names[1]);
			} else if ("tagname".equals(names[0])) {
				wby = By.tagName(names[1]);
			} else if ("id".equals(names[0])) {
				wby = By.id(names[1]);
			} else if ("link".equals(names[0])) {
				wby = By.linkText(names[1]);
			} else if ("css".equals(names[0])) {
				// Cells come from HTML source, so entities such as "&gt;" are turned back into ">"
				// before the selector is built.
				names[1] = StringEscapeUtils.unescapeXml(names[1]);
				wby = By.cssSelector(names[1]);
			} else if (!name.isEmpty() && ( name.charAt(0) == '.' || name.charAt(0) == '/')) {
				wby = By.xpath(name);
			} 

			// Page-level commands are checked before any element lookup. For flick, scroll and
			// moveToElement with an empty value, the target itself is the "dx,dy" offset, for
			// example flick "0,-300". The tap commands act on the page centre only when the target
			// has no known locator.
			if ("open".equals(command)) {
				openUrl(name);
			} else if ("captureEntirePageScreenshot".equals(command)) {
				String filename = String.format("/%s/wd_%03d_%s_%s.jpg", this.deviceName,lineNumber,deviceName,name);
				final File captureFile = new File(this.outputDir, filename);
				if (this.outputDir != null && !isInsideDir(this.outputDir, captureFile)) {
					status="invalid capture file name: "+ name;
					passed=false;
					logger.error(status);
					throw new CloudTestLabException(status);
				}
				logger.debug("[capturefile]"+captureFile.getAbsolutePath()+": "+deviceName);
				saveScreenshot(captureFile.getAbsolutePath());
			} else if (command.length()>6 && ("verify".equals(command.substring(0,6)) || "assert".equals(command.substring(0,6)) )) {
				verifyOrAssert(wby, command, name, value, flag);
			} else if ("flick".equals(command) && "".equals(value)) {
				flickPage(name);
			} else if ("scroll".equals(command) && "".equals(value)) {
				scrollPage(name);
			} else if ("moveToElement".equals(command) && "".equals(value)) {
				moveToPage(name);
			} else if ("longPress".equals(command) && "".equals(value) && wby == null) {
				longPressPage();
			} else if ("doubleTap".equals(command) && "".equals(value) && wby == null) {
				doubleTapPage();
			} else if ("singleTap".equals(command) && "".equals(value) && wby == null) {
				tapPage();
			} else if ("deleteAllVisibleCookies".equals(command)) {
				driver.manage().deleteAllCookies();
			} else if ("deleteCookie".equals(command)) {
				driver.manage().deleteCookieNamed(name);
			} else if ("goBack".equals(command)) {
				driver.navigate().back();
			} else if ("refresh".equals(command)) {
				driver.navigate().refresh();
			} else if (wby != null)
			{
				// scrollIntoView retries the lookup and scrolls the element into view; a false
				// result fails the step before any action is taken.
				if (this.scrollIntoView(wby)==false)
				{
					status="not found element: "+ wby.toString();
					passed=false;
					logger.error(status);
					throw new CloudTestLabException(status);
				}
				wev= driver.findElement(wby);
				if (wev==null)
				{
					status="not found element: "+ wby.toString();
					passed=false;
					logger.error(status);
					throw new CloudTestLabException(status);
				}
				final String tagname=wev.getTagName();
				// The type attribute decides whether type and click toggle a radio button or
				// checkbox instead of acting as text entry or a plain click.
				final String tagtype=wev.getAttribute("type");
				// Radio buttons and checkboxes are only ever checked here, never unchecked. Text
				// containing characters outside the single-byte set is assigned by script; other
				// text goes through sendKeys. In that path getElementCenter only records the point
				// for the overlay.
				if ("type".equals(command) || "typeKeys".equals(command)) {
					if ("radio".equals(tagtype) || "checkbox".equals(tagtype)) {
						checkElement(wev);
					} else if ("select".equals(tagname)) {
						selectOption(wev,value);
					} else {
						wev.clear();
						if (this.containsDoubleByte(value)==true) {
							typeText(wev, value);
						} else {
							this.getElementCenter(wev);
							wev.sendKeys(value);
						}
						this.sleep(1000);
						blurElement(wev);
					}
				} else if ("check".equals(command)) {
					checkElement(wev);
				} else if ("uncheck".equals(command)) {
					uncheckElement(wev);
				} else if ("select".equals(command)) {
					selectOption(wev,value);
				} else if ("click".equals(command) || "clickAt".equals(command)) {
					if ("radio".equals(tagtype) || "checkbox".equals(tagtype)) {
						checkElement(wev);
					} else {
				       	clickElement(wev);
					}
				} else if ("focus".equals(command)) {
					focusElement(wev);
				} else if ("dragAndDrop".equals(command) || "dragdrop".equals(command)) {
					dragElement(wev, value);
				} else if ("flick".equals(command)) {
					flickElement(wev, value);
				} else if ("scroll".equals(command)) {
					scrollElement(wev, value);
				} else if ("move".equals(command)) {
					moveElement(wev, value);
				} else if ("longPress".equals(command)) {
					longPressElement(wev);
				} else if ("doubleTap".equals(command)) {
					doubleTapElement(wev);
				} else if ("singleTap".equals(command)) {
					tapElement(wev);
				} else if ("doubleClick".equals(command)) {
					Actions action = new Actions(driver);
					action.doubleClick(wev).perform();
				} else if ("submit".equals(command)) {
					wev.submit();
				} else if ("isChecked".equals(command)) {
					wev.isSelected();
				} else if ("isVisible".equals(command)) {
					wev.isDisplayed();
				} else if ("isEditable".equals(command)) {
					wev.isEnabled();
				} else  {
					status="not found element: "+ wby.toString();
					passed=false;
					logger.error(status);
					throw new CloudTestLabException(status);
				}
			}else {
				status="unsupported opcode: "+flag;
				passed=false;
				logger.error(status);
				throw new CloudTestLabException(status);
			}		
		}catch(CloudTestLabException e) {
			passed = false;
			throw new CloudTestLabException(e);
		}catch(RuntimeException e) {
			passed = false;
			status = String.valueOf(e);
			throw e;
		} finally {
			captureStep();
		}
	}

	/**
	 * Returns a transparent ARGB image scaled by pixelScale. Each point is a half-transparent
	 * circle whose diameter is min(width, height) * scale / 12; for 1080x1920 at scale 0.5 that is
	 * 45. The green and blue parts rise with order in steps of 100 / size (integer division): 4
	 * points give 155, 180, 205 and 230.
	 */
	private BufferedImage composeTouchOverlay() {
		final int width = (int) (deviceWidth * pixelScale);
		final int height = (int) (deviceHeight * pixelScale);
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		final int touchIndicatorSize = (int) (Math.min(deviceWidth, deviceHeight) * pixelScale / 12);

		final int transparency = 128;
		if (touchPoints.size() > 0) {
			int index = 0;
			for (final Point touchPoint : touchPoints) {
				final int x = (int) (touchPoint.x * pixelScale);
				final int y = (int) (touchPoint.y * pixelScale);
				final int green = 155 + 100 / touchPoints.size() * index++;
				final Graphics2D g = (Graphics2D) image.getGraphics();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(new Color(255, green, green, transparency));
				g.fillOval(x - touchIndicatorSize / 2, y - touchIndicatorSize / 2, touchIndicatorSize, touchIndicatorSize);
				g.setColor(new Color(0, 0, 0, transparency));
				g.drawOval(x - touchIndicatorSize / 2, y - touchIndicatorSize / 2, touchIndicatorSize - 1, touchIndicatorSize - 1);
			}
		}
		// Clearing here means each touch point appears on exactly one saved image.
		touchPoints = new ArrayList<>();

		return image;
	}

	/**
	 * Gets the element's bounding-rect centre in CSS pixels from the browser, adds 50 to y, then
	 * multiplies by the pixel ratio. Example: ratio 3 and centre (100, 200) give (300, 750). The
	 * body element is not added to touchPoints.
	 */
	private Point getElementCenter(final WebElement targetElement)
	{
		final JavascriptExecutor js = (JavascriptExecutor)driver;
		
		final double dratio=this.getPixelRatio();
		logger.debug("devicePixelRatio:" + dratio);
				
		final String wx = String.valueOf(js.executeScript("return Math.round(arguments[0].getBoundingClientRect().left+arguments[0].getBoundingClientRect().width/2);", targetElement));
		final String wy = String.valueOf(js.executeScript("return Math.round(arguments[0].getBoundingClientRect().top+arguments[0].getBoundingClientRect().height/2);", targetElement));
		int intOffsetY= 50;
	
    	int edX=(int) (Integer.parseInt(wx)* dratio );
    	int edY=(int) ((Integer.parseInt(wy)+intOffsetY )* dratio  );

    	logger.debug("X: "+edX+" Y:"+edY);
    	
		lastPoint=new Point(edX,edY);
 		if (!("body".equals(targetElement.getTagName()))) touchPoints.add(lastPoint);
		return lastPoint;
	}

	/**
	 * Returns true at the first character outside the listed set. An empty or pure-ASCII string
	 * gives false; "é" (0xE9) gives true.
	 */
	private boolean containsDoubleByte(final String s) {
		int n, len;

		len = s.length();
		for (n = 0; n < len; n++) {
			final char c = s.charAt(n);
			if (c<=0x7E || c==0xA5 || c==0x203E || (c>=0xFF61 && c<=0xFF9F)) { /* ASCII, yen sign, overline and half-width katakana are single-byte. */
			} else
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An interrupt ends the pause early and is discarded.
	 */
	private void sleep(final int time) {
   		try{
   			Thread.sleep(time);
   		} catch(Exception e) {}
	}

	
	/**
	 * The ratio is deviceWidth divided by the smaller of screen.width and window.innerWidth.
	 * Example: 1080 / min(360, 412) = 3.0. The first two scripts only feed the log.
	 */
	private double getPixelRatio()
	{
	if (devicePixelRatio==0) {
			final String wwa = String.valueOf(((JavascriptExecutor) driver).executeScript("return window.innerWidth;"));
			logger.debug("window.innerWidth:" + Integer.parseInt(wwa));

			final String wwsw = String.valueOf(((JavascriptExecutor) driver).executeScript("return screen.width;"));
			logger.debug("screen.width:" + Integer.parseInt(wwsw));

			final String wws = String.valueOf(((JavascriptExecutor) driver).executeScript("return Math.min(screen.width,window.innerWidth);"));
			devicePixelRatio = (double) this.deviceWidth/Integer.parseInt(wws);
			logger.debug("_realDisplayWidth:" + this.deviceWidth + " devicePixelRatio:"+devicePixelRatio);
		}
		return devicePixelRatio;
   }

    /**
     * First tries up to three lookups 100 ms apart. Then it repeatedly scrolls both by touch and
     * by window.scrollTo, so the element's top sits 200 CSS pixels below the viewport top; for
     * example a document top of 1500 gives scrollTo(0,1300). It returns true once the element is
     * displayed and gives up after 201 passes. Any exception gives false.
     */
    private boolean scrollIntoView(final By wby)
    {
        try{
            WebElement wev = null;
            for (int i= 1; i<=3; i++) {
                try{
                	wev = driver.findElement(wby);
                	if (wev != null) break;
                }catch(Exception e1){}
                sleep(100);
            }
            if (wev==null) {
            	logger.debug("failed waitForFindElement: "+"by: "+wby.toString());
            	return false;
            }
            
            int cnt=0;
            while (true) {
            	final int targetElementLocationY = wev.getLocation().y;
            	new TouchActions(driver);
            	TouchActions take = new TouchActions(driver);
            	take.scroll(0, targetElementLocationY-200);
            	take.build().perform();
            	
           		logger.debug("targetElementLocationY: "+ targetElementLocationY);
                final JavascriptExecutor js = (JavascriptExecutor)driver;
                final Object o=js.executeScript("return "
                        +"Math.round(arguments[0].getBoundingClientRect().top-document.documentElement.clientTop"
                        +"+(document.body.scrollTop||document.documentElement.scrollTop))-200;"
                        , wev );
           		logger.debug("scrollToY: "+ String.valueOf(o));
                final String scripts = "window.scrollTo(0," +  String.valueOf(o) + ")";
                js.executeScript( scripts, wev);
            	sleep(100);
          	
                final Object oo=js.executeScript("return "
                        +"(document.body.scrollTop||document.documentElement.scrollTop);"
                        , wev );
           		logger.debug("scrollTop: "+ String.valueOf(oo));
                
                if (driver.findElement(wby).isDisplayed()) {
                	return true;
                }
                cnt++;
                if (cnt>200) break;
            }
            return false;

        } catch(Exception e) {
            logger.debug("failed waitForFindElement: ", e);
            return false;
        } 
    }	

    private void verifyOrAssert(final By wby, final String command, final String name, final String value, final String flag) throws CloudTestLabException
    {
    	// Strips the six-letter prefix; a following "Not" flips the expected outcome. Example:
    	// "verifyNotTitle" checks "Title" with isNotCase true, so it fails when the title equals
    	// the target.
    	if (command.length()>6 && "verify".equals(command.substring(0,6)) || "assert".equals(command.substring(0,6)) ) {
			String command1=command.substring(6);
			boolean isNotCase=false;
			if (command1.length()>3 && "Not".equals(command1.substring(0,3))){
				isNotCase=true;
				command1=command.substring(9);
			}

			// Comparing the match result with isNotCase fails on a miss in the normal case and on
			// a hit in the Not case. HtmlSource and BodyText treat the target as a regular
			// expression, while Title compares it exactly.
			if ("HtmlSource".equals(command1)) {
				final String htmlSource = driver.getPageSource();
				Matcher mainMatch = Pattern.compile(name, Pattern.MULTILINE | Pattern.DOTALL).matcher( htmlSource);
				if (mainMatch.find() == isNotCase) {
					status="assertHtmlSource failed: "+name;
					passed=false;
					throw new CloudTestLabException(status);
				}
			} else if ("Title".equals(command1)) {
				final String title = driver.getTitle();
				if (name.equals(title) == isNotCase) {
					status="assertTitle failed: element: "+ title + "<>" + name;
					passed=false;
					throw new CloudTestLabException(status);
				}
			}else if ("BodyText".equals(command1)) {
				WebElement wev = driver.findElement(By.tagName("body"));
				final String htmlSource = wev.getText();
				Matcher mainMatch = Pattern.compile(name, Pattern.MULTILINE | Pattern.DOTALL).matcher( htmlSource);
				if (mainMatch.find() == isNotCase) {
					status="assertTextPresent failed: "+name;
					passed=false;
					throw new CloudTestLabException(status);
				}
			}else {
				// The remaining checks need the located element. Text compares the element's text
				// with the value cell, not with the target.
				WebElement wev = driver.findElement(wby);
				final JavascriptExecutor js = (JavascriptExecutor)driver;
				if ("Text".equals(command1)) {
					final String title = wev.getText();
					if (value.equals(title) == isNotCase) {
						status="assertText failed: element:"+ name +": " + title + "<>" + value;
						passed=false;
						throw new CloudTestLabException(status);
					}
				} else if ("Selected".equals(command1)) {
					final boolean flg = wev.isSelected();
					if (flg == isNotCase) {
						status="assertSelected failed: element:"+ name +": " + String.valueOf(flg);
						passed=false;
						throw new CloudTestLabException(status);
					}
				} else if ("Checked".equals(command1)) {
					final Object o=js.executeScript("return arguments[0].checked ? true:false;", wev);
					if ("true".equals(String.valueOf(o)) == isNotCase) {
						status="assertSelected failed: element:"+ name +": " + String.valueOf(o);
						passed=false;
						throw new CloudTestLabException(status);
					}
				} else if ("Visible".equals(command1)) {
					final boolean flg = wev.isDisplayed();
					if (flg == isNotCase) {
						status="assertSelected failed: element:"+ name +": " + String.valueOf(flg);
						passed=false;
						throw new CloudTestLabException(status);
					}
				} else if ("Editable".equals(command1)) {
					final boolean flg = wev.isEnabled();
					if (flg == isNotCase) {
						status="assertSelected failed: element:"+ name +": " + String.valueOf(flg);
						passed=false;
						throw new CloudTestLabException(status);
					}
				} else {
					status="unsupported opcode: "+flag;
					passed=false;
					throw new CloudTestLabException(status);
				}
			}
    	}
    }

    /**
     * Targets starting with "http" are opened as given. Any other target is appended to baseUrl,
     * and a run of slashes at the end collapses to one, so a base ending in '/' plus target "/"
     * ends with a single '/'. Fixed one-second pauses surround the load wait.
     */
    private void openUrl(final String name)
    {
   		if (name.length()>4 && "http".equals(name.substring(0,4)))
    		driver.get(name);
    	else
    	{
    		final String stu=Pattern.compile("(//+)$").matcher( baseUrl+name ).replaceAll("/");
    		driver.get(stu);
    	}
		sleep(1000);
		waitForPageLoad();
		sleep(1000);
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/out2" from
     * counting as inside "/out". Failure to resolve counts as outside.
     */
    private boolean isInsideDir(final File dir, final File file)
    {
    	try {
    		final String base = dir.getCanonicalPath();
    		final String path = file.getCanonicalPath();
    		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }

    /**
     * A failed screenshot does not throw: the step is marked failed through status and passed, but
     * the run continues.
     */
    private void saveScreenshot(final String name) 
    {
    	try{
    		FileUtils.copyFile(
    				((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE),
    				new File(name));
    	}catch(Exception e ) {
    		e.printStackTrace();
    		status="screenshot failed: "+ name;
    		passed=false;
    		logger.error(status);
    	}
   }

    
   private void setValueByXpath(final String xpath, final String value)
   {

        final JavascriptExecutor js = (JavascriptExecutor)driver;
    	if (xpath.isEmpty()) return;
    	else if (xpath.charAt(0) != '.' && xpath.charAt(0) != '/') return;
    	final WebElement wev = driver.findElement(By.xpath(xpath));
    	final String scripts = "arguments[0].value = arguments[1]";
    	js.executeScript( scripts, wev, value );
    }
    
    /**
     * The touch click comes first; assigning value by script then fires no key events for the
     * text.
     */
    private void typeText(final WebElement wev, final String text) 
	{
		clickElement(wev);
		final String scripts = "arguments[0].value = arguments[1]";
    	((JavascriptExecutor) driver).executeScript( scripts, wev, text );
	}

    /**
     * Focus and blur are deferred 10 ms by setTimeout, so executeScript returns before they run.
     */
    private void focusElement(final WebElement wev) {
    	final String scripts = "var e=arguments[0];window.setTimeout(function(){e.focus()},10);";
    	((JavascriptExecutor) driver).executeScript( scripts, wev );
    }
    private void blurElement(final WebElement wev) {
    	final String scripts = "var e=arguments[0];window.setTimeout(function(){e.blur()},10);";
    	((JavascriptExecutor) driver).executeScript( scripts, wev );
    }

	/**
	 * values is "dx,dy" in CSS pixels. Missing or non-integer parts throw before any pointer
	 * event, which fails the step. devicePixelRatio is already set here by the getElementCenter
	 * call. Ten MOVE events go out at i/10 of the scaled offset for i = 0..9, clamped to the
	 * device. Example: start y 960, dy -300 and ratio 3 step by -90 down to 150, where UP is sent.
	 * flgDelay adds 500 ms holds before and after the moves.
	 */
	private void dragGesture(final WebElement wev, final String values, boolean flgDelay)
	{
		final String[] pair = values.split(",", 2);
		Point c = getElementCenter(wev);
		final int dx = Integer.parseInt(pair[0]);
		final int dy = Integer.parseInt(pair[1]);
		
		try{
			if ("body".equals(wev.getTagName())){
				c = new Point(deviceWidth / 2, deviceHeight / 2);
			}

			controller.state.sendPointerEvent(PointerEventType.DOWN, c.x, c.y);
			this.sleep(flgDelay?500:0);
			
			int x=0; int y=0;
			final int steps = 10;
			for (int i = 0; i < steps; i++) {
				sleep(10);
				
				x =(int) (c.x + dx * i * this.devicePixelRatio / steps);
				y =(int) (c.y + dy * i * this.devicePixelRatio / steps);
				
		    	if (x< 0) x=0; else if (x > deviceWidth) x=deviceWidth;
		    	if (y< 0) y=0; else if (y > deviceHeight) y=deviceHeight;
		    	
		    	controller.state.sendPointerEvent(PointerEventType.MOVE, x, y);
				touchPoints.add(new Point(x, y));
			}
			this.sleep(flgDelay?500:0);
			// Saving before UP puts the whole move trail into one image.
			captureStep();
			controller.state.sendPointerEvent(PointerEventType.UP, x, y);
			sleep(1000);
		} catch (Exception e) {}
	}

	private void flickPage(String values) {
		final WebElement wev=driver.findElement(By.tagName("body"));
		flickElement(wev, values);
	}

	private void flickElement(final WebElement wev, final String values) {
		dragGesture(wev, values, false);
	}
	
	private void scrollPage(String values) {
		final WebElement wev=driver.findElement(By.tagName("body"));
		scrollElement(wev, values);
	}

	private void scrollElement(final WebElement wev, final String values) {
		flickElement(wev, values);
	}
	
	private void tapPage() {
		final WebElement wev=driver.findElement(By.tagName("body"));
		tapElement(wev);
	}

	/**
	 * The capture comes before the tap, so the saved image shows the tap point marker. The body
	 * element is tapped at the device centre. Pointer errors are swallowed.
	 */
	private void tapElement(final  WebElement wev)
	{
		Point c = getElementCenter(wev);
		captureStep();
		if ("body".equals(wev.getTagName())){
			c = new Point(deviceWidth / 2, deviceHeight / 2);
		}
		try{
			controller.state.sendPointerEvent(PointerEventType.DOWN, c.x, c.y);
			this.sleep(100);
			controller.state.sendPointerEvent(PointerEventType.UP, c.x, c.y);
			this.sleep(100);
		} catch (Exception e) {}
	}

	private void doubleTapPage() {
		final WebElement wev=driver.findElement(By.tagName("body"));
		doubleTapElement(wev);
	}

	/**
	 * Two complete taps, each with its own capture and about 200 ms of pauses, rather than one
	 * timed gesture.
	 */
	private void doubleTapElement(final WebElement wev) {
		tapElement(wev);
		tapElement(wev);
	}

	private void longPressPage() {
		final WebElement wev=driver.findElement(By.tagName("body"));
		longPressElement(wev);
	}

	/**
	 * Same as a tap, but the pointer is held down for 1500 ms.
	 */
	private void longPressElement(final WebElement wev) {
		Point c = getElementCenter(wev);
		captureStep();
		if ("body".equals(wev.getTagName())){
			c = new Point(deviceWidth / 2, deviceHeight / 2);
		}
		try{
			controller.state.sendPointerEvent(PointerEventType.DOWN, c.x, c.y);
			this.sleep(1500);
			controller.state.sendPointerEvent(PointerEventType.UP, c.x, c.y);
			this.sleep(100);
		} catch (Exception e) {}
	}

	private void moveToPage(String values) {
		final WebElement wev=driver.findElement(By.tagName("body"));
		moveElement(wev, values);
	}
	
	private void moveElement(WebElement wev, String values) {
		dragGesture(wev, values, true);
	}

	private void dragElement(WebElement wev, String values) {
		moveElement(wev, values);
	}

	/**
	 * target=_blank is rewritten first so the link opens in the current window. For links, a page
	 * variable is set before the touch. If it is still defined 1.5 s later, the page did not
	 * unload. When href is a real navigation (not '#' or javascript:), the link is then clicked
	 * through WebDriver, or by onclick or location.replace. A page-load wait always follows.
	 */
	private void clickElement(final WebElement wev)
	{
		final List<String> originalWindowHandles = new ArrayList<>();
		originalWindowHandles.add(this.driver.getWindowHandle());
		forceSameTab(wev);
		logger.debug("clickElementTagName" + wev.getTagName());
		final boolean isLink = "a".equals(wev.getTagName());
		if  (isLink)
		{
     		final JavascriptExecutor js = (JavascriptExecutor) driver;
     		final String scripts ="_RTK_OnBeforeUnload_FLG=1;window.onbeforeunload=function(){_RTK_OnBeforeUnload_FLG=2;}";
     		js.executeScript( scripts );
		}
		Point c = getElementCenter(wev);
		captureStep();
		try{
			controller.state.sendPointerEvent( PointerEventType.DOWN, c.x, c.y );
			this.sleep(100);
			controller.state.sendPointerEvent( PointerEventType.UP, c.x, c.y );
		} catch (Exception e) {}

		if (isLink)
		{
			this.sleep(1500);
			final JavascriptExecutor js = (JavascriptExecutor) driver;
			Object oo=js.executeScript("return typeof _RTK_OnBeforeUnload_FLG=='undefined' ? true : false;");
			logger.debug("_RTK_OnBeforeUnload_FLG"+String.valueOf(oo));
			try {
				if ("false".equals(String.valueOf(oo))
						&& "true".equals(String.valueOf(js.executeScript("var i=arguments[0].getAttribute('href');return (i&&i.charAt(0)!=''&&i.charAt(0)!='#'&&!i.match(/^javascript./i))?true:false;", wev )))) {
					oo=js.executeScript("return arguments[0].click ? true:false;", wev);
					if ("true".equals(String.valueOf(oo))) {
						wev.click();
					} else {
						js.executeScript("if(arguments[0].onclick){arguments[0].onclick();}else{document.location.replace(arguments[0].href);}", wev );
					}
					this.sleep(1500);
				}
			} catch(Exception e) {}
		}
		this.sleep(200);
		waitForPageLoad();
	}

	private void mouseOver(WebElement wev)
    {
    	final String scripts ="if(document.createEvent){var evObj = document.createEvent('MouseEvents');evObj.initEvent('mouseover', true, false); arguments[0].dispatchEvent(evObj);} else if(document.createEventObject) { arguments[0].fireEvent('onmouseover');}";
    	((JavascriptExecutor) driver).executeScript( scripts, wev );
    }
    
	private void mouseDown(WebElement wev)
    {
    	final String scripts ="if(document.createEvent){var evObj = document.createEvent('MouseEvents');evObj.initEvent('mousedown', true, false); arguments[0].dispatchEvent(evObj);} else if(document.createEventObject) { arguments[0].fireEvent('mousedown');}";
    	((JavascriptExecutor) driver).executeScript( scripts, wev );
    }
    
    /**
     * The select is touch-clicked and then tapped again at the horizontal device centre on the
     * element's row. The option itself is chosen by visible text through WebDriver. "label=Foo"
     * selects "Foo"; because of the split, "label=a=b" selects just "a".
     */
    private void selectOption(final WebElement wev, final String sel)
   	{
   		clickElement(wev);
		captureStep();
    	
		int x=deviceWidth / 2;
		final Point c = getElementCenter(wev);
		
		try{
			this.sleep(500);
			controller.state.sendPointerEvent(PointerEventType.DOWN, x, c.y );
			this.sleep(500);
			controller.state.sendPointerEvent(PointerEventType.UP, x, c.y);
		} catch (Exception e) {}
		
	    if (sel.length()>5 && "label".equals(sel.substring(0,5)))
	    {
	    	final String[] idx = sel.split("=",0);
	    	final Select se = new Select(wev);
	    	se.selectByVisibleText(idx[1]);
	    }else
	    {
	    	final Select se = new Select(wev);
	    	se.selectByVisibleText(sel);
	    }
	}

	/**
	 * Clicks only when the script reports exactly false, so checking an already checked box does
	 * nothing, and a missing checked property does nothing either.
	 */
	private void checkElement(final WebElement wev)
   	{
    	final JavascriptExecutor js = (JavascriptExecutor) driver;
    	final String wwa=String.valueOf(js.executeScript("return arguments[0].checked;", wev));
    	if ("false".equals(wwa)) clickElement(wev);
   	}

    /**
     * Mirror of checkElement: clicks only when checked is exactly true.
     */
    private void uncheckElement(WebElement wev) {
    
    	final JavascriptExecutor js = (JavascriptExecutor) driver;
    	final String wwa= String.valueOf(js.executeScript("return arguments[0].checked;", wev));
    	if ("true".equals(wwa)) clickElement(wev);

   	}

   	private void forceSameTab(final WebElement wev)
   	{
   		final JavascriptExecutor js = (JavascriptExecutor) driver;
   		final String scripts ="if(arguments[0].getAttribute('target')=='_blank') arguments[0].setAttribute('target','_self')";
		js.executeScript( scripts , wev);
   	}
   	
    /**
     * After a fixed one-second pause, document.readyState is polled for up to 15 seconds, and
     * script errors count as not complete. After a timeout, a final readyState of "complete" or
     * "loaded" is still accepted as success.
     */
    private boolean waitForPageLoad()
    {
    	this.sleep(1000);
        final ExpectedCondition<Boolean> pageLoadCondition = new ExpectedCondition<Boolean>() {
            public Boolean isPageComplete(final WebDriver wd)
            {
            	String fb="";
				try {
					fb = ((JavascriptExecutor) wd).executeScript("return document.readyState").toString();
				} catch(Throwable e) {}
               return fb.equals("complete");	
            }
			@Override
			public Boolean apply(final WebDriver input) {
				return isPageComplete(input);
			}
        };
        final Wait<WebDriver> wait = new WebDriverWait(driver, 15);
        try{
            wait.until(pageLoadCondition);
        }catch(Throwable e) {
        	String xx="";
			try {
				xx = ((JavascriptExecutor) driver).executeScript("return document.readyState").toString();
			} catch(Throwable ee) {}
			if (!("complete".equals(xx)) && !("loaded".equals(xx)))
			{
               	logger.debug("waitForPageLoaded failed :" + xx);
				return false;
			}
		}
        return true;
    }

	private void captureStep() {
		try {
			BufferedImage viewImageSnapshot = controller.mediaManager.getViewImageSnapshot();
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			BufferedImage onlyImage=new BufferedImage(viewImageSnapshot.getWidth(), viewImageSnapshot.getHeight(), BufferedImage.TYPE_INT_RGB);
			if (!("Not Run").equals(status)) {
			onlyImage.getGraphics().drawImage(viewImageSnapshot, 0, 0, null);
			onlyImage.getGraphics().drawImage(composeTouchOverlay(), overlayX, overlayY, null);
			}
			ImageIO.write(onlyImage, "jpg", os);
			os.flush();
			os.close();

			final File dir = new File(this.outputDir, deviceName);
			
			dir.mkdirs();
			String dBuf=String.format("%03d_%04d_%s.jpg", lineNumber, imageCount, deviceName );
			final File file = new File(dir, dBuf );
			dBuf=deviceName+"/"+dBuf;
			stepResults.add(new StepResult(deviceName, lineNumber, imageCount, dBuf, passed, status));
			imageCount++;
			Files.write(os.toByteArray(), file);
		} catch (Exception ignored) {}
	}
}
