/*
 * Builds one HTML page comparing test-step results across devices and writes it as result.html in
 * the given folder. Each device's run supplies its name and step results, while the command list
 * comes from the first device only. A device's results are matched to commands by their 1-based
 * line number. A detail table gets one block of rows per command and one column per device, and
 * while it is built the method counts, per device, the lines that failed or did not run. Those
 * counts feed a summary table of percentage bars that sits above the details on the page.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.base.Charsets;
import com.google.common.html.HtmlEscapers;
import com.google.common.io.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportWriter {
    @SuppressWarnings("deprecation")
    public void writeReport(List<DeviceModel> deviceModels, File outputFolder) throws Exception {
        // Results are keyed by device name, so when two devices share a name only the later one's
        // results are kept.
        final Map<String, List<StepResult>> stepResultsList = new HashMap<>();
        List<TestCommand> commands = new ArrayList<>();
        boolean isFirst = true;
        for (DeviceModel model : deviceModels) {
            SeleniumCommandRunner runner = model.events.getSession();
            stepResultsList.put(runner.getDeviceName(), runner.getStepResults());
            // The first model's command list defines the rows; later models contribute only
            // results.
            if (isFirst) {
                commands = runner.getCommands();
                isFirst = false;
            }
        }
        // With no devices, max is 0, so both tables get only their header rows.
        int max = commands.size();
        File output = new File(outputFolder, "result.html");
        StringBuilder html = new StringBuilder();
        // The page head loads jQuery and Bootstrap styles and scripts from remote hosts, so the
        // report needs network access to render with its styling.
        html.append("<!DOCTYPE html>\n");
        html.append("<html>\n");
        html.append("<head>\n");
        html.append("<meta property=\"og:image\" content=\"http://appkitbox.com/appkitbox/wp-content/themes/appKitBox/common/img/meta/fb_default.png\">\n");
        html.append("<script src=\"http://code.jquery.com/jquery-1.10.1.min.js\"></script>\n");
        // Hovering an image shows the paragraph just before it, which is the message box the style
        // below hides by default.
        html.append("<script>$(function(){$(\"img\").hover(function(){$(this).prev(\"p\").show()},function(){$(this).prev(\"p\").hide()})})</script>\n");
        html.append("<link rel=\"shortcut icon\" href=\"http://appkitbox.com/appkitbox/wp-content/themes/appKitBox/common/img/favicon.ico\" >\n");
        html.append("<link rel=\"stylesheet\" href=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/css/bootstrap.min.css\">\n");
        html.append("<link rel=\"stylesheet\" href=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/css/bootstrap-theme.min.css\">\n");
        html.append("<script src=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/js/bootstrap.min.js\"></script>\n");
        html.append("<style type=\"text/css\">table,tr,th,td{border-collapse:collapse;padding:5px;border:1px solid #000;}th{background-color:#eee;}.arrow_box{display:none;position:absolute;padding:16px;-webkit-border-radius:8px;-moz-border-radius:8px;border-radius:8px;background:red;color:#000}.arrow_box:after{position:absolute;bottom:100%;left:50%;width:0;height:0;margin-left:-10px;border:solid transparent;border-color:rgba(51,51,51,0);border-bottom-color:red;border-width:10px;pointer-events:none;content:\" \"}.alert{padding:1px 10px 1px 10px;}</style>\n");
        html.append("</head>\n");
        html.append("<body>\n");
        html.append("<div class=\"navbar navbar-inverse navbar-fixed-top\" role=\"navigation\">\n");
        html.append("<div class=\"container\"><div class=\"navbar-header\">\n");
        html.append("<a class=\"navbar-brand\" href=\"#\">Remote TestKit Selenium Test Results</a>\n");
        html.append("</div></div>\n");
        html.append("</div>\n");
        html.append("<div style=\"margin-top:50px;\"></div>\n");
        
        // for result details
        Map<String, Integer> startIndexMap = new HashMap<>();
        Map<String, Integer> notRunCountMap = new HashMap<>();
        Map<String, Integer> failedCountMap = new HashMap<>();
        StringBuilder table = new StringBuilder();
        table.append("<table width=\"100%\">\n");
        table.append("<tr>\n");
        table.append("<th>line</th>\n");
        table.append("<th>Command</th>\n");
        table.append("<th>Target</th>\n");
        table.append("<th>Value</th>\n");
        
        // The header cells, every row and the summary all walk this map's key set, so device
        // columns keep one order throughout, though not necessarily the input order.
        for (String key : stepResultsList.keySet()) {
          table.append("<th>" + escapeHtml(key) + "</th>\n");
          startIndexMap.put(key, 0);
          notRunCountMap.put(key, 0);
          failedCountMap.put(key, 0);
        }
        table.append("</tr>\n");
        for (int i = 1; i <= max; i++) {
          TestCommand command = commands.get(i - 1);
          
          int imax = 0;          
          // rows needed for this line and where each device's results for it start
          for (String key : stepResultsList.keySet()) {
            List<StepResult> stepResults = stepResultsList.get(key);
            int j = 0;
            boolean isFirst1 = false;
            // Reset so that a device with no result for this line starts at index 0.
            startIndexMap.put(key, 0);

            for (int k = 0; k < stepResults.size(); k++) {
              if(stepResults.get(k).getLine() == i) {
                if (!isFirst1) {
                  startIndexMap.put(key, k);
                  isFirst1 = true;
                }
                j++;
              }
              imax = Math.max(imax, j);
            }
          }
          
          Map<String, Boolean> failedMapPerLine = new HashMap<>();
          Map<String, Boolean> notRunMapPerLine = new HashMap<>();
          
          // When imax is 0, no row is written for the line and the per-line maps stay empty.
          for (int j = 0; j < imax; j++) {
            table.append("<tr>\n");
            
            if (j == 0) {
              table.append("<td>" + i + "</td>\n");
              table.append("<td>" + escapeHtml(command.getCommand()) + "</td>\n");
              table.append("<td>" + escapeHtml(command.getTarget()) + "</td>\n");
              table.append("<td>" + escapeHtml(command.getValue()) + "</td>\n");              
            } else {
              // Continuation rows leave the line and command cells blank with a single four-column
              // cell.
              table.append("<td colspan=\"4\"></td>\n");
            }

            for (String key : stepResultsList.keySet()) {
              // Flags are reset on every row, so after the loop each device's flags come from the
              // last row of the line.
              failedMapPerLine.put(key, false);
              notRunMapPerLine.put(key, false);
              List<StepResult> stepResults = stepResultsList.get(key);
              
              // Running past the end of a device's results counts as both failed and not run.
              if (startIndexMap.get(key) + j >= stepResults.size()) {
                failedMapPerLine.put(key, true);
                notRunMapPerLine.put(key, true);
                table.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", "danger", "failed"));
                table.append(String.format("<p class=\"arrow_box\">%s</p>", "not run"));                
                table.append("</td>\n");
                continue;
              }
              StepResult stepResult = stepResults.get(startIndexMap.get(key) + j);
              if (stepResult.getLine() != i) {
                failedMapPerLine.put(key, true);
                notRunMapPerLine.put(key, true);
                table.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", "danger", "failed"));
                table.append(String.format("<p class=\"arrow_box\">%s</p>", "not run"));                
                table.append("</td>\n");                
              } else {
                if (stepResult.isSuccess() == false) {
                  failedMapPerLine.put(key, true);
                }
                // Not run is flagged only for the exact message "Not Run", whether or not the step
                // succeeded.
                if ("Not Run".equals(stepResult.getMessage())) {
                  notRunMapPerLine.put(key, true);
                }
                String pass = stepResult.isSuccess() ? "success" : "danger";
                String runResult = stepResult.isSuccess() ? "pass" : "fail";
                // An empty message is shown as "passed!", and a null message passes through
                // escapeHtml as the text null.
                String hoverVaue = "".equals(stepResult.getMessage()) ? "passed!" : stepResult.getMessage();

                // The cell shows pass or fail in a green or red alert box, followed by the hidden
                // message box and the image.
                table.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", pass, runResult));
                table.append(String.format("<p class=\"arrow_box\">%s</p>", escapeHtml(hoverVaue)));                
                if("captureEntirePageScreenshot".equals(command.getCommand())) {
                  String screenShotUrl = String.format("%s/wd_%03d_%s_%s.jpg", key, i, key, command.getTarget());
                  table.append("<a href=\"" + escapeHtml(screenShotUrl) + "\">");
                }
                table.append(String.format("<img height=\"300\" src=\"%s\">", escapeHtml(stepResult.getImagePath())));                
                if("captureEntirePageScreenshot".equals(command.getCommand())) {
                  table.append("</a>");
                }
                table.append("</td>\n");                
              }
            }
            table.append("</tr>\n");                        
          }

          // progress bar
          for (String key : stepResultsList.keySet()) {
            // This is true for a recorded failure and also when there is no entry, so a line with
            // no rows counts as both failed and not run.
            boolean hasFaild = !Boolean.FALSE.equals(failedMapPerLine.get(key));
            if (hasFaild) {
              failedCountMap.put(key,  failedCountMap.get(key) + 1);
            }
            
            boolean notRun = !Boolean.FALSE.equals(notRunMapPerLine.get(key));
            if (notRun) {
              notRunCountMap.put(key,  notRunCountMap.get(key) + 1);
            }
          }
        }
        
        table.append("</table>\n");
        
        // for summary
        StringBuilder summary = new StringBuilder();
        summary.append("<table width=\"100%\">\n");
        summary.append("<tr>\n");
        summary.append("<th>Device</th>\n");
        summary.append("<th>Runs</th>\n");
        summary.append("<th>Successed</th>\n");
        summary.append("</tr>\n");

        for (String key : stepResultsList.keySet()) {
          // Percent of lines, rounded down: with 10 lines and 3 not run, the bar is 70 percent.
          // The check on max 0 avoids dividing by zero.
          int notRunWidth = max == 0 ? 0 : 100 * (max - notRunCountMap.get(key)) / max;
          int failedWidth = max == 0 ? 0 : 100 * (max - failedCountMap.get(key)) / max;
          summary.append("<tr>\n"); 
          summary.append("<td>" + escapeHtml(key) + "</td>\n");
          summary.append("<td>\n");
          summary.append("<div class=\"progress\">\n");
          // The Runs bar counts lines that ran, and the Successed bar below counts lines without a
          // failure.
          summary.append(String.format("<div class=\"progress-bar progress-bar-%s\" role=\"progressbar\" aria-valuenow=\"%d\" aria-valuemin=\"0\" aria-valuemax=\"100\" style=\"width:%d%%\">\n", "success", notRunWidth, notRunWidth));
          summary.append(String.format("%d%% (%d/%d)\n", notRunWidth, max - notRunCountMap.get(key), max));          
          summary.append("</div>\n");
          summary.append("</div>\n");          
          summary.append("</td>\n");
          summary.append("<td>\n");
          summary.append("<div class=\"progress\">\n");
          summary.append(String.format("<div class=\"progress-bar progress-bar-%s\" role=\"progressbar\" aria-valuenow=\"%d\" aria-valuemin=\"0\" aria-valuemax=\"100\" style=\"width:%d%%\">\n", "success", failedWidth, failedWidth));
          summary.append(String.format("%d%% (%d/%d)\n", failedWidth, max - failedCountMap.get(key), max));          
          summary.append("</div>\n");
          summary.append("</div>\n");          
          summary.append("</td>\n");
          summary.append("</tr>\n");          
        }

        summary.append("</table>\n");        
        
        //summary result
        html.append("<div class=\"container theme-showcase\" role=\"main\">\n");
        html.append("<div class=\"page-header\">\n");
        html.append("<h2>Result Summary.</h2>\n");
        html.append("</div>\n");
        html.append(summary.toString());
        html.append("</div>\n");
        
        //detail result.
        html.append("<div class=\"container theme-showcase\" role=\"main\">\n");
        html.append("<div class=\"page-header\">\n");
        html.append("<h2>Result Detailes.</h2>\n");
        html.append("</div>\n");
        html.append(table.toString());
        html.append("</div>\n");
        html.append("</body>\n</html>\n");

        // Files.write replaces any existing result.html. It is the
        // deprecated call the annotation covers.
        Files.write(html.toString(), output, Charsets.UTF_8);
    }

    /**
     * Accepts any object through String.valueOf, so null renders as null, then escapes
     * HTML-special characters.
     */
    private static String escapeHtml(Object value) {
        return HtmlEscapers.htmlEscaper().escape(String.valueOf(value));
    }
    
}
