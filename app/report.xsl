<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns report.xml (reports/header with the criteria, Task elements under the header, Step
     elements under each task) into an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/reports">
		<html>
			<head>
				<title>Task report</title>
				<style type="text/css">
					body { font-family: sans-serif; font-size: 10pt; }
					table { border-collapse: collapse; }
					th, td { border: 1px solid #999999; padding: 2px 6px; text-align: left; vertical-align: top; }
					th { background-color: #dddddd; }
					.comments { white-space: pre-wrap; }
				</style>
			</head>
			<body>
				<xsl:apply-templates select="header"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="header">
		<h1>Task report</h1>
		<table>
			<tr><th>Project</th><td><xsl:value-of select="@ProjectName"/></td></tr>
			<tr><th>Open tasks only</th><td><xsl:value-of select="@OpenTasks"/></td></tr>
			<tr><th>States</th><td><xsl:value-of select="@State"/></td></tr>
			<tr><th>Keywords</th><td><xsl:value-of select="@Keywords"/></td></tr>
			<tr><th>Date</th><td><xsl:value-of select="@ReportDate"/></td></tr>
		</table>
		<p><xsl:value-of select="count(Task)"/> tasks</p>
		<xsl:apply-templates select="Task"/>
	</xsl:template>

	<xsl:template match="Task">
		<h2>Task <xsl:value-of select="@TaskID"/></h2>
		<p>
			<xsl:if test="@Module">Module: <xsl:value-of select="@Module"/>, </xsl:if>
			<xsl:text>Category: </xsl:text><xsl:value-of select="@Category"/>
			<xsl:text>, Priority: </xsl:text><xsl:value-of select="@Priority"/>
		</p>
		<table>
			<tr><th>Date</th><th>State</th><th>Comments</th></tr>
			<xsl:apply-templates select="Step"/>
		</table>
	</xsl:template>

	<xsl:template match="Step">
		<tr>
			<td><xsl:value-of select="@FlowDate"/></td>
			<td><xsl:value-of select="@State"/></td>
			<td class="comments"><xsl:value-of select="."/></td>
		</tr>
	</xsl:template>
</xsl:stylesheet>
