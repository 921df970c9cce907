/*
 * Executes a browser test written as an HTML table of command, target and value rows on one
 * device, mixing WebDriver calls, in-page JavaScript and raw pointer events sent through the
 * device session. The constructor parses the rows and the base URL. runCommands then feeds each
 * row to runCommand, which resolves a locator, dispatches on the command type and throws on
 * failure, after which the remaining rows are only recorded. elementCenter and computePixelRatio
 * turn element positions into device pixels, and computePixelRatio must run before a swipe reads
 * pixelRatio. status, succeeded, stepIndex and touchPoints are shared with recordStep, which saves
 * an annotated frame and a StepResult each time it is called.
 */
package com.syraro.rdt.client.model.device.selenium;

import com.google.common.io.Files;

import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device2.StepResult;
import com.syraro.rdt.client.model.device2.TestCommand;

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

final class TestCaseRunner {
  private static final Logger log = LoggerFactory.getLogger(TestCaseRunner.class.getSimpleName());

  private final String html;
  private final File outputDir;
  private final String deviceName;
  private final DeviceSession device;

  /**
   * Device screen size in physical pixels. It is the numerator of the pixel ratio, the clamp
   * bounds for swipe moves and, halved, the tap point used for the page body.
   */
  private final int width;
  private final int height;
  /**
   * scale sizes the touch overlay built by renderTouchPoints, and offsetX and offsetY place that
   * overlay on the device screenshot in recordStep.
   */
  private final double scale;
  private final int offsetX;
  private final int offsetY;
  /**
   * Device pixels per CSS pixel, cached by computePixelRatio. A value of 0 means not yet measured,
   * so the first elementCenter call fills it and swipeElement reads it afterwards.
   */
  private double pixelRatio = 0;

  /**
   * Sequence number of each saved frame across the whole run. It starts at 1 in the constructor
   * and grows with every recordStep that obtains a screenshot, so one step can own several frames.
   */
  private int shotIndex = 0;
  private int stepIndex = 0;
  /**
   * succeeded and status describe the current step and are stamped into every StepResult that
   * recordStep writes. runCommand resets them to true and empty at the start of each executed
   * command.
   */
  private boolean succeeded = true;
  private String status = "";

  private final WebDriver driver;
  /**
   * Device-pixel center of the element most recently measured by elementCenter.
   */
  private Point lastPoint;

  /**
   * Points touched since the last frame. elementCenter and swipeElement add to it, and
   * renderTouchPoints draws and then empties it.
   */
  private List<Point> touchPoints = new ArrayList<Point>();

  private List<StepResult> stepResults = new ArrayList<StepResult>();

  private String baseUrl;
  private List<TestCommand> commands = new ArrayList<TestCommand>();




  /**
   * Parsing happens here, so commands and baseUrl are ready once construction returns.
   */
  TestCaseRunner(DeviceSession device, WebDriver driver, String html, File outputDir, String deviceName, int width, int height, double scale, int offsetX, int offsetY) throws CloudTestLabException {
    this.device = device;
    this.driver = driver;
    this.outputDir = outputDir;
    this.deviceName = deviceName;
    this.width = width;
    this.height = height;
    this.scale = scale;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.shotIndex = 1;

    // surround the html with newlines
    this.html = "\n" + html + "\n";
    parseHtml(this.html);
  }

  String getDeviceName() {
    return deviceName;
  }

  /**
   * Runs the parsed commands in table order, with stepIndex numbering them from 1. After the first
   * command that throws, every later command goes through skipCommand instead, so each row still
   * gets a frame and a StepResult. Example: with rows A, B and C where B fails, A and B run, C is
   * recorded as Not Run, and stepIndex ends at 4.
   */
  void runCommands() {
    this.stepIndex = 1;
    boolean hasPreviousCommandError = false;
    for (TestCommand command: getCommands()) {
      try {
        if (!hasPreviousCommandError) {
          runCommand(command);
        } else {
          skipCommand(command);
        }
      } catch (Exception e) {
        // a failed command marks all following commands as skipped;
        // never throw an exception to parent class
        hasPreviousCommandError = true;
      }
      stepIndex++;
    }
  }

  /**
   * Each table row is read as three cells in order: command, target, value. Lazy matching keeps
   * rows from merging. The pattern runs over the stored html field, and the cell text is passed to
   * TestCommand as captured. Example: a row with cells click, id=ok and an empty cell gives
   * TestCommand(click, id=ok, empty).
   */
  private void parseHtml(String html) {
    commands = new ArrayList<TestCommand>();
    Pattern p = Pattern.compile("<tr>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?</tr>", Pattern.DOTALL|Pattern.MULTILINE);
    Matcher m = p.matcher(this.html);
    while (m.find()) {
      TestCommand c = new TestCommand(m.group(1), m.group(2), m.group(3));
      commands.add(c);
    }
    int loop = 0;
    // parsing HTML
    Pattern baseptn = Pattern.compile("<link\\s+rel=\"selenium.base\"\\s+href=\"(.+?)\"\\s+/>", Pattern.DOTALL|Pattern.MULTILINE);
    Matcher basem = baseptn.matcher(this.html);
    // Every selenium.base link overwrites baseUrl, so the last one wins. loop counts these links,
    // and that count is what the debug line reports.
    while (basem.find()) {
      this.baseUrl = basem.group(1);
      ++loop;
    }

    log.debug("Parse TestCode, line step: " + String.valueOf(loop));
    log.debug("baseurl: " + this.baseUrl);
  }

  String getBaseUrl() {
    return baseUrl;
  }

  List<TestCommand> getCommands() {
    return commands;
  }

  List<StepResult> getStepResults() {
    return stepResults;
  }

  /**
   * Marks the step as Not Run and records one frame. recordStep draws nothing for this status, so
   * a skipped step gets a black frame of screen size.
   */
  void skipCommand(TestCommand c) throws CloudTestLabException {
    status = "Not Run";
    succeeded = false;

    recordStep();
  }

  /**
   * Records a frame before acting and another in finally, so each executed step has a before and
   * an after picture, plus any frames that gestures add in between. Failures set status and
   * succeeded before throwing, so the final frame carries the error.
   */
  void runCommand(TestCommand c) throws CloudTestLabException {
    String type = c.getCommand();
    String target = c.getTarget();
    String value = c.getValue();

    String debug = "[line]" + stepIndex + " [type]" + type + " [name]" + target + " [vaule]" + value + " [device]" + deviceName;
    log.debug(debug);

    status = "";
    succeeded = true;

    recordStep();

    // skips for comments
    if ("".equals(type)) {
      // Returning here happens before the try, so a comment row gets only the single frame
      // recorded above.
      return;
    }

    // replace AndWait commands to normal types
    type = type.replaceAll("AndWait", "");

    try {
      // The target is split at its first '=' into a strategy and a locator. For example, id=login
      // gives By.id(login), and css=a&gt;b is unescaped to the selector a>b. A target starting
      // with '.' or '/' is taken whole as XPath. Anything else leaves byLoc null, which the
      // element branch rejects and which lets the no-locator tap branches run.
      String targets[] = target.split("=", 2);
      By byLoc = null;
      WebElement el = null;
      String tagName;
      String elementType;

      if ("name".equals(targets[0])) {
        byLoc = By.name(targets[1]);
      } else if ("tagname".equals(targets[0])) {
        byLoc = By.tagName(targets[1]);
      } else if ("id".equals(targets[0])) {
        byLoc = By.id(targets[1]);
      } else if ("link".equals(targets[0])) {
        byLoc = By.linkText(targets[1]);
      } else if ("css".equals(targets[0])) {
        targets[1] = StringEscapeUtils.unescapeXml(targets[1]);
        byLoc = By.cssSelector(targets[1]);
      } else if (!target.isEmpty() && (target.charAt(0) == '.' || target.charAt(0) == '/')) {
        byLoc = By.xpath(target);
      }

      if ("open".equals(type)) {
        openUrl(target);
      } else if ("captureEntirePageScreenshot".equals(type)) {
        // Example: device pixel, step 4 and target home save to
        // outputDir/pixel/wd_004_pixel_home.jpg. Because target text flows into the path, the
        // canonical check below refuses names that resolve outside outputDir.
        File file = new File(outputDir, String.format("/%s/wd_%03d_%s_%s.jpg", deviceName, stepIndex, deviceName, target));
        if (!isInsideDirectory(outputDir, file)) {
          status = "invalid screenshot name: " + target;
          succeeded = false;
          log.error(status);
          throw new CloudTestLabException(status);
        }
        log.debug("[capturefile]" + file.getAbsolutePath() + ": " + deviceName);
        // A failed capture only sets status and does not throw, so the run continues to the next
        // command.
        captureScreenshot(file.getAbsolutePath());
      } else if (type.length() > 6 && (("verify".equals(type.substring(0, 6))) || ("assert".equals(type.substring(0, 6))))) {
        checkAssertion(byLoc, type, target, value, debug);
      } else if ("flick".equals(type) && "".equals(value)) {
        flickPage(target);
      } else if ("scroll".equals(type) && "".equals(value)) {
        scrollPage(target);
      } else if ("moveToElement".equals(type) && "".equals(value)) {
        dragPage(target);
      } else if ("longPress".equals(type) && "".equals(value) && byLoc == null) {
        longPressPage();
      } else if ("doubleTap".equals(type) && "".equals(value) && byLoc == null) {
        doubleTapPage();
      } else if ("singleTap".equals(type) && "".equals(value) && byLoc == null) {
        tapPage();
      } else if ("deleteAllVisibleCookies".equals(type)) {
        driver.manage().deleteAllCookies();
      } else if ("deleteCookie".equals(type)) {
        driver.manage().deleteCookieNamed(target);
      } else if ("goBack".equals(type)) {
        this.driver.navigate().back();
      } else if ("refresh".equals(type)) {
        this.driver.navigate().refresh();
      } else {
        // Every other type needs an element. A null locator is reported as unsupported, and the
        // element must be found and scrolled into view before findElement fetches it again.
        if (byLoc == null) {
          status = "unsupported opcode: " + debug;
          succeeded = false;
          log.error(status);
          throw new CloudTestLabException(status);
        }

        if (!waitForVisibleElement(byLoc)) {
          status = "not found element: " + byLoc.toString();
          succeeded = false;
          log.error(status);
          throw new CloudTestLabException(status);
        }
        el = this.driver.findElement(byLoc);
        if (el == null) {
          status = "not found element: " + byLoc.toString();
          succeeded = false;
          log.error(status);
          throw new CloudTestLabException(status);
        }

        tagName = el.getTagName();
        elementType = el.getAttribute("type");

        // Typing turns radios and checkboxes on and picks an option for select elements; any other
        // field is cleared first. Text containing characters beyond printable ASCII is set through
        // JavaScript after a device tap. Plain text goes through sendKeys after elementCenter
        // records the touch point. Either way, a one second pause and a deferred blur follow.
        if ("type".equals(type) || "typeKeys".equals(type)) {
          if ("radio".equals(elementType) || "checkbox".equals(elementType)) {
            checkElement(el);
          } else if ("select".equals(tagName)) {
            selectOption(el, value);
          } else {
            el.clear();
            if (containsWideChar(value)) {
              typeIntoElement(el, value);
            } else {
              elementCenter(el);
              el.sendKeys(value);
            }
            sleep(1000);
            blurElement(el);
          }
        } else if ("check".equals(type)) {
          checkElement(el);
        } else if ("uncheck".equals(type)) {
          uncheckElement(el);
        } else if ("select".equals(type)) {
          selectOption(el, value);
        } else if ("click".equals(type) || "clickAt".equals(type)) {
          if ("radio".equals(elementType) || "checkbox".equals(elementType)) {
            checkElement(el);
          } else {
            clickElement(el);
          }
        } else if ("focus".equals(type)) {
          focusElement(el);
        } else if ("dragAndDrop".equals(type) || "dragdrop".equals(type)) {
          dragAndDropElement(el, value);
        } else if ("flick".equals(type)) {
          flickElement(el, value);
        } else if ("scroll".equals(type)) {
          scrollElement(el, value);
        } else if ("move".equals(type)) {
          dragElement(el, value);
        } else if ("longPress".equals(type)) {
          longPressElement(el);
        } else if ("doubleTap".equals(type)) {
          doubleTapElement(el);
        } else if ("singleTap".equals(type)) {
          tapElement(el);
        } else if ("doubleClick".equals(type)) {
          Actions builder = new Actions(driver);
          builder.doubleClick(el).perform();
        } else if ("submit".equals(type)) {
          el.submit();
        } else if ("isChecked".equals(type)) {
          el.isSelected();
        } else if ("isVisible".equals(type)) {
          el.isDisplayed();
        } else if ("isEditable".equals(type)) {
          el.isEnabled();
        } else {
          status = "not found element: " + byLoc.toString();
          succeeded = false;
          log.error(status);
          throw new CloudTestLabException(status);
        }
      }
    } catch (CloudTestLabException e) {
      succeeded = false;
      throw new CloudTestLabException(e);
    } catch (RuntimeException e) {
      status = String.valueOf(e.getMessage());
      succeeded = false;
      throw e;
    } finally {
      recordStep();
    }

  }

  /**
   * Builds a transparent overlay at scale, drawing each touch point as a translucent circle whose
   * diameter is a twelfth of the shorter scaled side. Example: a 1080 by 1920 screen at scale 0.5
   * gives a 540 by 960 image with 45 pixel circles. An empty list yields a fully transparent
   * image.
   */
  private BufferedImage renderTouchPoints() {
    int w = (int) (width * scale);
    int h = (int) (height * scale);
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    int threshold = (int) (Math.min(width, height) * scale / 12.0);

    if (touchPoints.size() <= 0) {
      return image;
    }

    // DIRTY HACK; make points high-light
    int loop = 0;
    for (Point p : touchPoints) {
      int xx = (int) (p.x * scale);
      int yy = (int) (p.y * scale);
      // Green and blue rise with the point's order using integer division, so earlier points are
      // redder. With four points the step is 25 and the values run 155, 180, 205, 230. With more
      // than 100 points the step is 0.
      int alpha = (int) (155 + (100 / touchPoints.size()) * loop++);
      Graphics2D g = (Graphics2D) image.getGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(new Color(255, alpha, alpha, 128));
      g.fillOval(xx - (int) (threshold / 2), yy - (int) (threshold / 2), threshold, threshold);
      g.setColor(new Color(0, 0, 0, 128));
      g.drawOval(xx - (int) (threshold / 2), yy - (int) (threshold / 2), threshold - 1, threshold - 1);
    }

    // Clearing here means each frame shows only the points gathered since the previous frame.
    touchPoints = new ArrayList<Point>();

    return image;
  }

  /**
   * Reads the center of the element's bounding box in CSS pixels through JavaScript and multiplies
   * it by the pixel ratio to get device pointer coordinates. Example: left 100 and width 50 give x
   * 125, and with ratio 3 the device x is 375.
   */
  private Point elementCenter(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;

    double ratio = computePixelRatio();

    log.debug("devicePixelRatio:" + ratio);

    Object result = executor.executeScript("return Math.round(arguments[0].getBoundingClientRect().left+arguments[0].getBoundingClientRect().width/2);", el);
    int centerX = (int) (Integer.parseInt(String.valueOf(result)) * ratio);
    result = executor.executeScript("return Math.round(arguments[0].getBoundingClientRect().top+arguments[0].getBoundingClientRect().height/2);", el);
    // Y adds a fixed 50 CSS pixels before scaling. With top 200, height 40 and ratio 3, the device
    // y is (50 + 220) * 3 = 810.
    int centerY = (int) (((50) + Integer.parseInt(String.valueOf(result))) * ratio);

    log.debug("X: " + centerX + " Y:" + centerY);

    lastPoint = new Point(centerX, centerY);
    // The body is left out of the overlay because gestures on it are redirected to the screen
    // center.
    if (!"body".equals(el.getTagName())) {
      touchPoints.add(lastPoint);
    }

    return lastPoint;
  }

  /**
   * Returns true as soon as one character falls outside the allowed set, and false for empty text.
   * Example: abc gives false, while any accented letter gives true and sends runCommand down the
   * JavaScript value path.
   */
  private boolean containsWideChar(String text) {

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // beyond printable ASCII
      if (c > '~') {
        // ＼(￥)': \u00a5
        // ¯(=￣): \u203e
        // ｡ ~ (半角カナ): \uFF61 ~ \uFF9F
        if (c != '\u00a5' && c != '\u203e' && (c < '\uFF61' || c > '\uFF9F')) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Any interruption is swallowed, so the pause may end early without an error.
   */
  private void sleep(int msec) {
    try {
      Thread.sleep(msec);
    } catch (Exception e) {
    }
  }

  /**
   * Measured once per runner as device width divided by the smaller of screen.width and
   * window.innerWidth. Example: width 1080 with a 360 pixel viewport gives 3.0. The first two
   * scripts only feed the debug log, and the third overwrites _innerWidth.
   */
  private double computePixelRatio() {
    if (pixelRatio == 0) {
      JavascriptExecutor executor = (JavascriptExecutor) driver;
      Object result = executor.executeScript("return window.innerWidth;");
      int _innerWidth = Integer.parseInt(String.valueOf(result));
      log.debug("window.innerWidth:" + _innerWidth);
      result = executor.executeScript("return screen.width;");
      int _screenWidth = Integer.parseInt(String.valueOf(result));
      log.debug("screen.width:" + _screenWidth);
      result = executor.executeScript("return Math.min(screen.width,window.innerWidth);");
      _innerWidth = Integer.parseInt(String.valueOf(result));
      this.pixelRatio = (double) width / _innerWidth;
      log.debug("_realDisplayWidth:" + width + " devicePixelRatio:" + pixelRatio);
    }
    return this.pixelRatio;
  }

  /**
   * Tries findElement up to three times, 100 ms apart. It then loops until isDisplayed is true,
   * scrolling so the element sits about 200 CSS pixels below the viewport top, first with a touch
   * scroll and then with window.scrollTo. The loop gives up after 201 passes, and any exception
   * yields false, so callers see a missing element rather than an error.
   */
  private boolean waitForVisibleElement(final By byLoc) {
    try {

      // Retry for finding element
      WebElement targetElement = null;
      int retryCounter = 3;
      for (int i = 1; i <= retryCounter; i++) {

        try {
          targetElement = this.driver.findElement(byLoc);
          if (targetElement != null) break;
        } catch (Exception e) {
        }
        sleep(100);
      }
      if (targetElement == null) {
        log.debug("failed waitForFindElement" + ": by: " + byLoc.toString());
        return false;
      }

      // Scroll Y to stab location
      int retryforScrollY = 0;
      while (true) {
        int targetElementLocationY = targetElement.getLocation().y;
        TouchActions action = new TouchActions(this.driver);
        TouchActions scroll = new TouchActions(this.driver);
        scroll.scroll(0, (targetElementLocationY - 200));
        scroll.build().perform();
        log.debug("targetElementLocationY: " + targetElementLocationY);
        JavascriptExecutor executor = (JavascriptExecutor) this.driver;
        Object result = executor.executeScript("return Math.round(arguments[0].getBoundingClientRect().top-document.documentElement.clientTop+(document.body.scrollTop||document.documentElement.scrollTop))-200;", targetElement);
        String _scrollTo = String.valueOf(result);
        log.debug("scrollToY: " + _scrollTo);
        executor.executeScript("window.scrollTo(0," + _scrollTo + ")", targetElement);
        sleep(100);
        result = executor.executeScript("return (document.body.scrollTop||document.documentElement.scrollTop);", targetElement);
        String _scrollTopY = String.valueOf(result);
        log.debug("scrollTop: " + _scrollTopY);
        // Check the target element has been displayed
        boolean resultofDisplayed = this.driver.findElement(byLoc).isDisplayed();
        if (resultofDisplayed) {
          return true;
        }
        retryforScrollY++;
        if (retryforScrollY > 200) break;
      }

      return false;
    } catch (Exception e) {
      // swallow the error and report the element as not found
      log.debug("failed waitForFindElement: ", e);
      return false;
    }
  }

  /**
   * The prefix is cut off, and a following Not flips the expectation; verifyNotTitle, for example,
   * checks Title with neg true. Each branch computes whether the check missed and fails when that
   * result differs from neg. assertNotTitle on a page whose title equals target gives not_match
   * false against neg true, so it throws.
   */
  private void checkAssertion(final By byLoc, final String type, final String target, final String value, final String debug) throws CloudTestLabException {
    if ((type.length() > 6 && ("verify".equals(type.substring(0, 6)))) || ("assert".equals(type.substring(0, 6)))) {
      String assertCmd = type.substring(6);
      boolean neg = false;

      if (assertCmd.length() > 3 && "Not".equals(assertCmd.substring(0, 3))) {
        neg = true;
        assertCmd = type.substring(9);
      }

      if ("HtmlSource".equals(assertCmd)) {
        String source = this.driver.getPageSource();
        // HtmlSource and BodyText treat target as a regular expression and pass on any match
        // anywhere, so special characters in target keep their regex meaning.
        boolean not_exist = !Pattern.compile(target, Pattern.DOTALL | Pattern.MULTILINE).matcher(source).find();
        if (not_exist != neg) {
          status = "assertHtmlSource failed: " + target;
          succeeded = false;
          throw new CloudTestLabException(status);
        }
      } else if ("Title".equals(assertCmd)) {
        String title = this.driver.getTitle();
        boolean not_match = !target.equals(title);
        if (not_match != neg) {
          status = "assertTitle failed: element: " + title + "<>" + target;
          succeeded = false;
          throw new CloudTestLabException(status);
        }
      } else if ("BodyText".equals(assertCmd)) {
        WebElement body = this.driver.findElement(By.tagName("body"));
        String source = body.getText();
        boolean not_exist = !Pattern.compile(target, Pattern.DOTALL | Pattern.MULTILINE).matcher(source).find();
        if (not_exist != neg) {
          status = "assertTextPresent failed: " + target;
          succeeded = false;
          throw new CloudTestLabException(status);
        }
      } else {
        // Element checks look the element up directly, without the visibility wait, and compare
        // against value rather than target. Text requires an exact match with the element's text.
        WebElement el = this.driver.findElement(byLoc);
        JavascriptExecutor executor = (JavascriptExecutor) this.driver;

        if ("Text".equals(assertCmd)) {
          String text = el.getText();
          boolean not_match = !value.equals(text);
          if (not_match != neg) {
            status = "assertText failed: element:" + target + ": " + text + "<>" + value;
            succeeded = false;
            throw new CloudTestLabException(status);
          }
        } else if ("Selected".equals(assertCmd)) {
          boolean selected = el.isSelected();
          if ((!selected) != neg) {
            status = "assertSelected failed: element:" + target + ": " + String.valueOf(selected);
            succeeded = false;
            throw new CloudTestLabException(status);
          }
        } else if ("Checked".equals(assertCmd)) {
          // Checked reads the DOM checked property through JavaScript, whereas Selected uses
          // WebDriver's isSelected.
          Object result = executor.executeScript("return arguments[0].checked ? true:false;", el);
          String checked = String.valueOf(result);
          if (!"true".equals(checked) != neg) {
            status = "assertSelected failed: element:" + target + ": " + String.valueOf(checked);
            succeeded = false;
            throw new CloudTestLabException(status);
          }
        } else if ("Visible".equals(assertCmd)) {
          boolean displayed = el.isDisplayed();
          if ((!displayed) != neg) {
            status = "assertSelected failed: element:" + target + ": " + String.valueOf(displayed);
            succeeded = false;
            throw new CloudTestLabException(status);
          }
        } else if ("Editable".equals(assertCmd)) {
          boolean enabled = el.isEnabled();
          if ((!enabled) != neg) {
            status = "assertSelected failed: element:" + target + ": " + String.valueOf(enabled);
            succeeded = false;
            throw new CloudTestLabException(status);
          }
        } else {
          status = "unsupported opcode: " + debug;
          succeeded = false;
          throw new CloudTestLabException(status);
        }
      }
    }
  }

  private void openUrl(String value) {
    // absolute URLs are opened as they are, others relative to the base URL
    if (value.length() > 4 && "http".equals(value.substring(0, 4))) {
      this.driver.get(value);
    } else {
      // String concatenation adds no separator, so the target or the base must supply the slash
      // between them.
      this.driver.get(this.baseUrl + value);
    }
    // Pausing one second before and after the readyState wait gives the page time to settle.
    sleep(1000);
    waitForPageLoad();
    sleep(1000);
  }

  /**
   * Compares canonical paths, so .. segments and symbolic links are resolved first. The added
   * trailing separator keeps a sibling such as /data/out2 from passing as inside /data/out. A path
   * that cannot be resolved counts as outside.
   */
  private boolean isInsideDirectory(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  private void captureScreenshot(String path) {
    try {
      // Uses the WebDriver screenshot, not the device frame that recordStep uses, and copies the
      // temporary file to path.
      File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
      FileUtils.copyFile(scrFile, new File(path));
    } catch (Exception e) {
      e.printStackTrace();
      status = "screenshot failed: " + path;
      succeeded = false;
      log.error(status);
    }
  }

  /**
   * Sets the value property directly and returns without action when the expression is empty or
   * does not start with '.' or '/'.
   */
  private void setValueByXPath(String xpath, String text) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    if (xpath.isEmpty()) return;
    if (xpath.charAt(0) != '.' && xpath.charAt(0) != '/') return;
    final WebElement el = this.driver.findElement(By.xpath(xpath));
    executor.executeScript("arguments[0].value = arguments[1]", el, text);
  }

  /**
   * The device tap from clickElement focuses the field, then the script writes the value, so no
   * key events fire for the text.
   */
  private void typeIntoElement(WebElement el, String text) {
    clickElement(el);

    JavascriptExecutor executor = (JavascriptExecutor) driver;
    executor.executeScript("arguments[0].value = arguments[1]", el, text);
  }

  /**
   * The focus call is deferred 10 ms inside the page, so the script returns before any focus
   * handlers run; blurElement defers blur the same way.
   */
  private void focusElement(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    String js = "var el=arguments[0];window.setTimeout(function(){el.focus()},10);";
    executor.executeScript(js, el);
  }

  private void blurElement(WebElement el) {

    JavascriptExecutor executor = (JavascriptExecutor) driver;
    String js = "var el=arguments[0];window.setTimeout(function(){el.blur()},10);";
    executor.executeScript(js, el);
  }

  /**
   * value is dx,dy in CSS pixels, and a value without a comma fails in parsing before any pointer
   * event. The press starts at the element center, or the screen center for the body, and moves in
   * ten steps scaled by pixelRatio and clamped to the screen. buttonDown adds a 500 ms hold before
   * and after the moves.
   */
  private void swipeElement(WebElement el, String value, boolean buttonDown) {
    String[] values = value.split(",", 2);
    int moveX = Integer.parseInt(values[0]);
    int moveY = Integer.parseInt(values[1]);

    Point offset = elementCenter(el);
    try {
      if ("body".equals(el.getTagName())) {
        offset = new Point(width / 2, height / 2);
      }
      device.sendPointerEvent(PointerEventType.DOWN, offset.x, offset.y);
      sleep(buttonDown ? 500 : 0);
      int startX = (offset.x), startY = (offset.y);
      int loops = 10;
      int curX = 0, curY = 0;

      for (int loop = 0; loop < loops; loop++) {
        sleep(10);
        // Step i reaches i/10 of the distance, so the last move stops at 9/10. Example: start y
        // 900, dy -300 and ratio 3 give a final y of 900 - 810 = 90.
        curX = (int) (startX + moveX * loop * pixelRatio / loops);
        curY = (int) (startY + moveY * loop * pixelRatio / loops);
        if (curX < 0) {
          curX = 0;
        } else if (curX > width) {
          curX = width;
        }
        if (curY < 0) {
          curY = 0;
        } else if (curY > height) {
          curY = height;
        }
        device.sendPointerEvent(PointerEventType.MOVE, curX, curY);
        touchPoints.add(new Point(curX, curY));
      }
      sleep(buttonDown ? 500 : 0);

      // The frame is recorded before release, so it captures the screen while the pointer is still
      // down, with the whole path drawn on the overlay.
      recordStep();
      device.sendPointerEvent(PointerEventType.UP, curX, curY);
      sleep(1000);
    } catch (Exception e) {
    }
  }

  private void flickPage(String value) {
    flickElement(driver.findElement(By.tagName("body")), value);
  }

  private void flickElement(WebElement el, String value) {

    swipeElement(el, value, false);
  }

  private void scrollPage(String value) {
    scrollElement(driver.findElement(By.tagName("body")), value);
  }

  /**
   * Scrolling is the same quick, hold-free gesture as a flick.
   */
  private void scrollElement(WebElement el, String value) {

    flickElement(el, value);
  }

  private void tapPage() {
    tapElement(driver.findElement(By.tagName("body")));
  }

  /**
   * The frame is recorded before the press, so it shows the marker where the tap is about to land.
   * Pointer errors are swallowed. A double tap is two of these, each with its own frame.
   */
  private void tapElement(WebElement el) {
    Point offset = elementCenter(el);

    recordStep();
    if ("body".equals(el.getTagName())) {
      offset = new Point(width / 2, height / 2);
    }

    try {
      device.sendPointerEvent(PointerEventType.DOWN, offset.x, offset.y);
      sleep(100);
      device.sendPointerEvent(PointerEventType.UP, offset.x, offset.y);
      sleep(100);
    } catch (Exception e) {
    }
  }

  private void doubleTapPage() {

    doubleTapElement(driver.findElement(By.tagName("body")));
  }

  private void doubleTapElement(WebElement el) {

    tapElement(el);
    tapElement(el);
  }

  private void longPressPage() {

    longPressElement(driver.findElement(By.tagName("body")));
  }

  /**
   * Works like a tap but holds for 1.5 seconds between press and release.
   */
  private void longPressElement(WebElement el) {
    Point offset = elementCenter(el);

    recordStep();

    if ("body".equals(el.getTagName())) {
      offset = new Point(width / 2, height / 2);
    }

    try {
      device.sendPointerEvent(PointerEventType.DOWN, offset.x, offset.y);
      sleep(1500);
      device.sendPointerEvent(PointerEventType.UP, offset.x, offset.y);
      sleep(100);
    } catch (Exception e) {
    }
  }

  private void dragPage(String value) {

    dragElement(driver.findElement(By.tagName("body")), value);
  }

  /**
   * A drag is a swipe with the 500 ms holds. dragAndDrop uses it with value as the dx,dy offset.
   */
  private void dragElement(WebElement el, String value) {

    swipeElement(el, value, true);
  }


  private void dragAndDropElement(WebElement el, String value) {
    dragElement(el, value);
  }

  /**
   * Taps the element center through the device after retargeting _blank links to the current
   * window. For links, it first installs a page global flag and an onbeforeunload handler so that
   * navigation can be detected afterwards.
   */
  private void clickElement(WebElement el) {
    List<String> window1 = new ArrayList<String>();
    window1.add(this.driver.getWindowHandle());

    // avoid target "_blank"
    forceSameWindow(el);



    // If tag is link, mark the page so that an unload can be detected afterwards.
    log.debug("clickElementTagName" + el.getTagName());
    boolean isLink = "a".equals(el.getTagName());
    if (isLink) {
      JavascriptExecutor executor = (JavascriptExecutor) driver;
      executor.executeScript("_RTK_OnBeforeUnload_FLG=1;" + "" + "window.onbeforeunload=function(){" + "_RTK_OnBeforeUnload_FLG=2;}");
    }

    Point offset = elementCenter(el);


    recordStep();
    try {
      device.sendPointerEvent(PointerEventType.DOWN, offset.x, offset.y);
      sleep(100);
      device.sendPointerEvent(PointerEventType.UP, offset.x, offset.y);
    } catch (Exception e) {
    }

    // If tag is link and the page has not been left, follow the link explicitly.
    if (isLink) {
      sleep(1500);

      JavascriptExecutor executor = (JavascriptExecutor) driver;
      // If the flag is gone, the document was replaced and the tap navigated. If it still exists,
      // the tap did nothing, and the link is followed explicitly when its href is not empty, not a
      // fragment and not javascript:, using element.click() or else onclick or location.replace.
      Object result = executor.executeScript("return typeof _RTK_OnBeforeUnload_FLG=='undefined' ? true : false;");
      String _RTK_OnBeforeUnload_FLG = String.valueOf(result);
      log.debug("_RTK_OnBeforeUnload_FLG" + _RTK_OnBeforeUnload_FLG);
      try {
        if ("false".equals(_RTK_OnBeforeUnload_FLG)) {
          String triggerOnClick = "var i=arguments[0].getAttribute('href');return (i&&i.charAt(0)!=''&&i.charAt(0)!='#'&&!i.match(/^javascript./i))?true:false;";
          result = executor.executeScript(triggerOnClick, el);
          if ("true".equals(String.valueOf(result))) {
            result = executor.executeScript("return arguments[0].click ? true:false;", el);
            if ("true".equals(String.valueOf(result))) {
              el.click();
            } else {
              String jj = "if(arguments[0].onclick){arguments[0].onclick();}else{document.location.replace(arguments[0].href);}";
              executor.executeScript(jj, el);
            }
            sleep(1500);
          }
        }
      } catch (Exception e) {}
    }

    // A short pause and the readyState wait end every click, whether or not the page changed.
    sleep(200);

    waitForPageLoad();
  }

  private void mouseOverElement(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    // Dispatches a synthetic bubbling mouseover, falling back to fireEvent where createEvent is
    // missing; mouseDownElement does the same for mousedown.
    executor.executeScript("if(document.createEvent){" + "var evObj = document.createEvent('MouseEvents');" + "evObj.initEvent('mouseover', true, false);" + " arguments[0].dispatchEvent(evObj);" + "} else if(document.createEventObject) {" + " arguments[0].fireEvent('onmouseover');" + "}", el);

  }

  private void mouseDownElement(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    executor.executeScript("if(document.createEvent){" + "var evObj = document.createEvent('MouseEvents');" + "evObj.initEvent('mousedown', true, false);" + " arguments[0].dispatchEvent(evObj);" + "} else if(document.createEventObject) {" + " arguments[0].fireEvent('mousedown');" + "}", el);

  }

  /**
   * Taps the select to open the native picker, records a frame, then taps at the screen's
   * horizontal center on the element's row. The choice itself is made by
   * Select.selectByVisibleText: label=Red selects the option whose text is Red, and any other
   * value is used whole as the text.
   */
  private void selectOption(WebElement el, String value) {

    clickElement(el);

    recordStep();

    Point offset = elementCenter(el);
    // The option is tapped at the horizontal center of the screen, at the element's row.
    int centerX = width / 2;

    try {
      sleep(500);
      device.sendPointerEvent(PointerEventType.DOWN, centerX, offset.y);
      sleep(500);
      device.sendPointerEvent(PointerEventType.UP, centerX, offset.y);
    } catch (Exception e) {
    }

    if (value.length() > 5 && "label".equals(value.substring(0, 5))) {
      String[] values = value.split("=", 0);
      Select select = new Select(el);
      select.selectByVisibleText(values[1]);
    } else {
      Select select = new Select(el);
      select.selectByVisibleText(value);
    }

  }

  /**
   * Clicks only when the DOM checked property reads false, so checking an already checked box does
   * nothing; uncheckElement mirrors this for true. A missing property reads as the string null and
   * causes no click.
   */
  private void checkElement(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    Object result = executor.executeScript("return arguments[0].checked;", el);
    String _elcked = String.valueOf(result);
    if ("false".equals(_elcked)) {
      clickElement(el);
    }
  }

  private void uncheckElement(WebElement el) {

    JavascriptExecutor executor = (JavascriptExecutor) driver;
    Object result = executor.executeScript("return arguments[0].checked;", el);
    String _elcked = String.valueOf(result);
    if ("true".equals(_elcked)) {
      clickElement(el);
    }
  }


  private void forceSameWindow(WebElement el) {
    JavascriptExecutor executor = (JavascriptExecutor) driver;
    // Rewriting target=_blank to _self keeps the navigation in the window the driver controls.
    executor.executeScript("if(arguments[0].getAttribute('target')=='_blank') arguments[0].setAttribute('target','_self')", el);
  }

  /**
   * After a one second pause, polls document.readyState for up to 15 seconds until it reads
   * complete, treating script errors as not ready. On timeout it checks once more and also accepts
   * loaded, returning false only when neither state is seen.
   */
  private boolean waitForPageLoad() {

    sleep(1000);
    ExpectedCondition<Boolean> pageLoadCondition = new ExpectedCondition<Boolean>() {
      @Override
      public Boolean apply(WebDriver driver) {

        String result = "";
        try {
          JavascriptExecutor je = (JavascriptExecutor) driver;
          result = je.executeScript("return document.readyState").toString();
        } catch (Throwable e) {
        }
        return result.equals("complete");
      }

    };

    Wait<WebDriver> wait = new WebDriverWait(driver, 15);
    try {
      wait.until(pageLoadCondition);
    } catch (Throwable error) {
      String result = "";
      try {
        JavascriptExecutor je = (JavascriptExecutor) driver;
        result = je.executeScript("return document.readyState").toString();
      } catch (Throwable e) {
      }
      if (!"complete".equals(result) && !"loaded".equals(result)) {

        log.debug("waitForPageLoaded failed :" + result);
        return false;
      }
    }
    return true;
  }

  /**
   * Copies the device screenshot into an RGB canvas, draws the touch overlay at offsetX and
   * offsetY, and saves the result as JPEG under outputDir/deviceName. Example: step 7, frame 12
   * and device tab give tab/007_0012_tab.jpg. The StepResult is added before the bytes are
   * written, so a failed write still leaves a result entry; any exception silently skips the rest.
   */
  private void recordStep() {
    try {
      BufferedImage currentScreen = device.getScreenshot();
      ByteArrayOutputStream scaledScreenBuffer = new ByteArrayOutputStream();
      BufferedImage scaledScreen = new BufferedImage(currentScreen.getWidth(), currentScreen.getHeight(), BufferedImage.TYPE_INT_RGB);

      // For a Not Run step nothing is drawn, so the frame is black and any pending touch points
      // remain for the next frame.
      if (!"Not Run".equals(status)) {
        scaledScreen.getGraphics().drawImage(currentScreen, 0, 0, null);
        scaledScreen.getGraphics().drawImage(renderTouchPoints(), offsetX, offsetY, null);
      }
      ImageIO.write(scaledScreen, "jpg", scaledScreenBuffer);

      scaledScreenBuffer.flush();
      scaledScreenBuffer.close();

      File dir = new File(outputDir, deviceName);
      dir.mkdirs();
      String fileName = String.format("%03d_%04d_%s.jpg", stepIndex, shotIndex, deviceName);
      File screenshot = new File(dir, fileName);
      stepResults.add(new StepResult(deviceName, stepIndex, shotIndex, deviceName + "/" + fileName, succeeded, status));
      ++shotIndex;

      Files.write(scaledScreenBuffer.toByteArray(), screenshot);
    } catch (Exception e) {
      // capturing screenshot is done by best effort. so ignore exceptions.
    }
  }
}
