/*
 * Builds an HTML test report that compares several device sessions step by step, and writes it as
 * result.html inside the given output directory. Step results are gathered per device name, and
 * the command list is taken from the first session. A details table gives one or more rows per
 * command, with a pass/fail cell for each device, and flags set while writing those rows feed
 * per-device failure and not-run counters. A summary table then turns the counters into percentage
 * bars; it is placed above the details although it is built after them.
 */
package com.syraro.rdt.client.model.device.selenium;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device2.StepResult;
import com.syraro.rdt.client.model.device2.TestCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportWriter {
	/**
	 * Sessions that share a device name keep only the last one's results, since each put replaces
	 * the earlier list. An empty sessions array gives an empty command list and a report with no
	 * detail rows and no summary rows.
	 */
	public void writeReport(DeviceSession[] sessions, File output) throws Exception
	{
		Map<String,List<StepResult>> results = new HashMap<String,List<StepResult>>();
		List<TestCommand> commands = new ArrayList<TestCommand>();
		int count = 0;
		boolean firstFlag = true;
		for (DeviceSession session : sessions)
		{
			TestCaseRunner runner = session.getRunner().getTest();
			results.put(runner.getDeviceName(), runner.getStepResults());
			
			// The command list is taken from the first session only
			if(firstFlag)
			{
				commands = runner.getCommands();
				firstFlag = false;
			}
		}
		count = commands.size();
		
		// output must be a directory; the report file inside it is replaced on each call.
		File file = new File(output, "result.html");
		StringBuilder sb = new StringBuilder();
		{
			sb.append("<!DOCTYPE html>\n");
			sb.append("<html>\n");
			sb.append("<head>\n");
			sb.append("<meta property=\"og:image\" content=\"http://static.example/img/meta/fb_default.png\">\n");
			sb.append("<script src=\"http://code.jquery.com/jquery-1.10.1.min.js\"></script>\n");
			// Hovering an image shows the paragraph just before it, which is the red tooltip box
			// styled below, and leaving the image hides it again.
			sb.append("<script>$(function(){$(\"img\").hover(function(){$(this).prev(\"p\").show()},function(){$(this).prev(\"p\").hide()})})</script>\n");
			sb.append("<link rel=\"shortcut icon\" href=\"http://static.example/img/favicon.ico\" >\n");
			sb.append("<link rel=\"stylesheet\" href=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/css/bootstrap.min.css\">\n");
			sb.append("<link rel=\"stylesheet\" href=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/css/bootstrap-theme.min.css\">\n");
			sb.append("<script src=\"http://netdna.bootstrapcdn.com/bootstrap/3.1.0/js/bootstrap.min.js\"></script>\n");
			sb.append("<style type=\"text/css\">table,tr,th,td{border-collapse:collapse;padding:5px;border:1px solid #000;}th{background-color:#eee;}.arrow_box{display:none;position:absolute;padding:16px;-webkit-border-radius:8px;-moz-border-radius:8px;border-radius:8px;background:red;color:#000}.arrow_box:after{position:absolute;bottom:100%;left:50%;width:0;height:0;margin-left:-10px;border:solid transparent;border-color:rgba(51,51,51,0);border-bottom-color:red;border-width:10px;pointer-events:none;content:\" \"}.alert{padding:1px 10px 1px 10px;}</style>\n");
			sb.append("</head>\n");
			sb.append("<body>\n");
			sb.append("<div class=\"navbar navbar-inverse navbar-fixed-top\" role=\"navigation\">\n");
			sb.append("<div class=\"container\"><div class=\"navbar-header\">\n");
			sb.append("<a class=\"navbar-brand\" href=\"#\">Remote TestKit Selenium Test Results</a>\n");
			sb.append("</div></div>\n");
			sb.append("</div>\n");
			
			sb.append("<div style=\"margin-top:50px;\"></div>\n");

			// Holds, per device, the position in its step list where the results for the current
			// command start.
			Map<String,Integer> line = new HashMap<String,Integer>();
			Map<String,Integer> failureCount = new HashMap<String,Integer>();
			// Counts commands flagged not run for each device, while failureCount counts those
			// flagged failed; both feed the summary percentages.
			Map<String,Integer> completElyCount = new HashMap<String,Integer>();
			
			StringBuilder	sb2 = new StringBuilder();
			{
				sb2.append("<table width=\"100%\">\n");
				sb2.append("<tr>\n");
				sb2.append("<th>line</th>\n");
				sb2.append("<th>Command</th>\n");
				sb2.append("<th>Target</th>\n");
				sb2.append("<th>Value</th>\n");
				// Each loop over the keySet of this unchanged map visits devices in the same
				// order, so header columns, row cells and summary rows line up.
				for (String deviceName : results.keySet())
				{
					sb2.append("<th>"+deviceName+"</th>\n");
					line.put(deviceName, 0);
					completElyCount.put(deviceName, 0);
					failureCount.put(deviceName, 0);
				}
				sb2.append("</tr>\n");
				// Step results refer to commands by 1-based line number, so command index-1 pairs
				// with the results whose getLine() equals index.
				for (int index=1; index<=count; index++)
				{
					TestCommand command = commands.get(index-1);
					
					// Number of rows needed for this command: the most results any device has for it
					int maxLoop = 0;
					for (String deviceName : results.keySet())
					{
						int loopCount = 0;
						List<StepResult> steps = results.get(deviceName);
						int maxCount = 0;
						boolean found = false;
						// Resetting to 0 means a device with no result for this command reads from
						// the start of its list below, where the line mismatch renders a not-run
						// cell.
						line.put(deviceName, 0);
						for (int i=0; i<steps.size(); i++)
						{
							StepResult step = steps.get(i);
							if(step.getLine() == index)
							{
								if(!found)
								{
									// Only the first match is kept and later rows read the
									// positions that follow it, so a device's repeated results for
									// one command are expected to sit next to each other.
									line.put(deviceName, i);
									found = true;
								}
								loopCount++;
							}
							maxCount = Math.max(maxCount, loopCount);
						}
						maxLoop = Math.max(maxLoop, maxCount);
					}
					
					Map<String,Boolean> failureFlag = new HashMap<String,Boolean>();
					Map<String,Boolean> notRunFlag = new HashMap<String,Boolean>();
					
					// A command that no device has results for gives maxLoop 0, so no row is
					// written and the flag maps stay empty.
					for (int i=0; i<maxLoop; i++)
					{
						sb2.append("<tr>\n");
						// Only the first row of a command shows its number, command, target and
						// value; later rows leave those four columns blank.
						if(i == 0)
						{
							sb2.append("<td>"+index+"</td>\n");
							sb2.append("<td>"+command.getCommand()+"</td>\n");
							sb2.append("<td>"+command.getTarget()+"</td>\n");
							sb2.append("<td>"+command.getValue()+"</td>\n");
						}
						else
						{
							sb2.append("<td colspan=\"4\"></td>\n");
						}
						for (String deviceName : results.keySet())
						{
							// Flags are reset on every row, so after the loop each device's flags
							// describe its cell in the last row of this command.
							failureFlag.put(deviceName, false);
							notRunFlag.put(deviceName, false);

							List<StepResult> steps = results.get(deviceName);
							if(line.get(deviceName) + i < steps.size())
							{
								StepResult step = steps.get(line.get(deviceName) + i);
								if(step.getLine() == index)
								{
									if(!step.isSuccess())
									{
										failureFlag.put(deviceName, true);
									}
									if("Not Run".equals(step.getMessage()))
									{
										notRunFlag.put(deviceName, true);
									}
									String alert = "danger";
									String pf = "fail";
									if(step.isSuccess())
									{
										alert = "success";
										pf = "pass";
									}
									String message = "passed!";
									// An empty message shows the default text in the tooltip; any
									// other message, including a failure reason, is shown as
									// given.
									if(!"".equals(step.getMessage()))
									{
										message = step.getMessage();
									}
									sb2.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", alert,pf));
									// When the image is not wrapped in a link, this paragraph is
									// its previous sibling, which is what the hover script shows.
									sb2.append(String.format("<p class=\"arrow_box\">%s</p>", message));
									
									String imgTagHeader = "";
									String imgTagFooter = "";
									
									if("captureEntirePageScreenshot".equals(command.getCommand()))
									{
										String link = String.format("%s/wd_%03d_%s_%s.jpg",deviceName,index,deviceName,command.getTarget());
										imgTagHeader = "<a href=\""+link+"\">";
										imgTagFooter = "</a>";
									}
									
									sb2.append(imgTagHeader+String.format("<img height=\"300\" src=\"%s\">", step.getImagePath())+imgTagFooter);
									sb2.append("</td>\n");
								}
								else
								{
									// A result at this position that belongs to another command
									// means the device has no result for this row, so it is shown
									// as failed and not run.
									failureFlag.put(deviceName, true);
									notRunFlag.put(deviceName, true);
									sb2.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", "danger","failed"));
									sb2.append(String.format("<p class=\"arrow_box\">%s</p>", "not run"));
									sb2.append("</td>\n");
								}
							}
							else
							{
								failureFlag.put(deviceName, true);
								notRunFlag.put(deviceName, true);
								sb2.append(String.format("<td><div class=\"alert alert-%s\">%s</div>", "danger","failed"));
								sb2.append(String.format("<p class=\"arrow_box\">%s</p>", "not run"));
								sb2.append("</td>\n");
							}
						}
						sb2.append("</tr>\n");
					}

					for (String deviceName : results.keySet())
					{
						// A flag missing from the map counts as set, so a command that wrote no
						// rows adds one to both counters for every device.
						if(!Boolean.FALSE.equals(failureFlag.get(deviceName)))
						{
							failureCount.put(deviceName, failureCount.get(deviceName) + 1);
						}
						if(!Boolean.FALSE.equals(notRunFlag.get(deviceName)))
						{
							completElyCount.put(deviceName, completElyCount.get(deviceName) + 1);
						}
					}
				}
				sb2.append("</table>\n");
			}
			
			StringBuilder sb3 = new StringBuilder();
			{
				sb3.append("<table width=\"100%\">\n");
				sb3.append("<tr>\n");
				sb3.append("<th>Device</th>\n");
				sb3.append("<th>Runs</th>\n");
				sb3.append("<th>Successed</th>\n");
				sb3.append("</tr>\n");
				for (String deviceName : results.keySet())
				{
					// Integer division truncates: with count 3 and one command not run, ran is
					// 100*2/3 = 66. A count of 0 gives 0 rather than dividing by zero.
					int ran = count == 0 ? 0 : 100 * (count - completElyCount.get(deviceName)) / count;
					int suc = count == 0 ? 0 : 100 * (count - failureCount.get(deviceName)) / count;
					sb3.append("<tr>\n");
					sb3.append("<td>"+deviceName+"</td>\n");
					sb3.append("<td>\n");
					sb3.append("<div class=\"progress\">\n");
					sb3.append(String.format("<div class=\"progress-bar progress-bar-%s\" role=\"progressbar\" aria-valuenow=\"%d\" aria-valuemin=\"0\" aria-valuemax=\"100\" style=\"width:%d%%\">\n","success",ran,ran));
					sb3.append(String.format("%d%% (%d/%d)\n", ran, count - completElyCount.get(deviceName),count));
					sb3.append("</div>\n");
					sb3.append("</div>\n");
					sb3.append("</td>\n");
					sb3.append("<td>\n");
					sb3.append("<div class=\"progress\">\n");
					sb3.append(String.format("<div class=\"progress-bar progress-bar-%s\" role=\"progressbar\" aria-valuenow=\"%d\" aria-valuemin=\"0\" aria-valuemax=\"100\" style=\"width:%d%%\">\n","success",suc,suc));
					sb3.append(String.format("%d%% (%d/%d)\n", suc, count - failureCount.get(deviceName),count));
					sb3.append("</div>\n");
					sb3.append("</div>\n");
					sb3.append("</td>\n");
					sb3.append("</tr>\n");
				}
				sb3.append("</table>\n");
			}
			
			// The summary container goes before the details, although the details table was built
			// first.
			sb.append("<div class=\"container theme-showcase\" role=\"main\">\n");

			sb.append("<div class=\"page-header\">\n");
			sb.append("<h2>Result Summary.</h2>\n");
			sb.append("</div>\n");
			
			sb.append(sb3.toString());
			
			sb.append("</div>\n");

			sb.append("<div class=\"container theme-showcase\" role=\"main\">\n");

			sb.append("<div class=\"page-header\">\n");
			sb.append("<h2>Result Detailes.</h2>\n");
			sb.append("</div>\n");
			
			sb.append(sb2.toString());
			
			sb.append("</div>\n");
			
			sb.append("</body>\n");
			sb.append("</html>\n");
			
			// Overwrites the file, encoded as UTF-8.
			Files.write(sb.toString(), file, Charsets.UTF_8);
		}
	}
}
