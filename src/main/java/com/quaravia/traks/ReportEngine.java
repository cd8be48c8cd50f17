/*
 * Turns search criteria and a view set of task workflow rows into an XML report file, then runs an
 * XSLT stylesheet over that file to produce an HTML file. createReport keeps the criteria in
 * moCrit only for the length of the call so createHeader can read them. createXML builds the DOM
 * through addNodes, saveXML writes it to disk, and transformXML reads that saved file back as its
 * input, so the XML path must be writable and readable in turn.
 */
package com.quaravia.traks;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import quaravia.jroots.business.IViewSet;
import quaravia.jroots.core.CObject;
import quaravia.jroots.data.CSearchCriteria;

public class ReportEngine extends CObject
{

	/**
	 * Set only while createReport runs and reset to null in its finally block, so createHeader
	 * works only inside that call.
	 */
	private CSearchCriteria moCrit;

	public ReportEngine()
	{
	}

	private void transformXML(String asXML, String asXSLT, String asHTML) throws Exception
	{
		TransformerFactory loFac;
		Transformer loTrans;

		loFac = TransformerFactory.newInstance();
		// The stylesheet is loaded from the asXSLT source each call, and the already saved XML
		// file, not the in-memory DOM, is transformed.
		loTrans = loFac.newTransformer(new StreamSource(asXSLT));
		loTrans.transform(new StreamSource(asXML), new StreamResult(new File(asHTML)));
	}

	private Element createHeader(Document aoDoc)
	{
		Element loEl = null;
		// The LONG date style follows the default locale, so the ReportDate text differs between
		// machines.
		DateFormat loLongFormat = DateFormat.getDateInstance(DateFormat.LONG);

		loEl = aoDoc.createElement("header");
		loEl.setAttribute("ProjectName", moCrit.getTextValue("dbo.Tasks.ProjectID"));
		loEl.setAttribute("OpenTasks", moCrit.getTextValue("searchOpenTasks"));
		loEl.setAttribute("State", moCrit.getTextValue("dbo.Workflow.StateID"));
		loEl.setAttribute("Keywords", moCrit.getTextValue("dbo.Workflow.Comments"));
		loEl.setAttribute("ReportDate", loLongFormat.format(new Date()));

		return loEl;
	}

	public void createReport(CSearchCriteria aoCrit, IViewSet aoData, String asXSLT, String asXML, String asHTML)
		throws Exception
	{
		Document loDoc = null;

		try
		{
			// Must be set before createXML, because createHeader reads the header attributes from
			// it.
			moCrit = aoCrit;
			loDoc = createXML(aoData);
			saveXML(loDoc, asXML);
			transformXML(asXML, asXSLT, asHTML);
		}
		finally
		{
			moCrit = null;
		}
	}

	private Document createXML(IViewSet aoData) throws Exception
	{
		Document loDoc = null;
		DocumentBuilderFactory loDocBuilderFactory;
		DocumentBuilder loDocBuilder;

		loDocBuilderFactory = DocumentBuilderFactory.newInstance();
		loDocBuilder = loDocBuilderFactory.newDocumentBuilder();
		loDoc = loDocBuilder.newDocument();
		addNodes(loDoc, aoData);

		return loDoc;
	}

	private void addNodes(Document aoDoc, IViewSet aoData) throws Exception
	{
		Element loRoot, loHeaderNode, loStepNode;
		Element loTaskNode = null;
		Text loTextNode;
		int liCount;
		Object loValue;
		Date loDate;
		// Starts as Integer 0 so the first row normally opens a new Task element.
		Object loLastID = new Integer(0);
		DateFormat loLongFormat = DateFormat.getDateInstance(DateFormat.LONG);
		DateFormat loShortFormat = DateFormat.getDateInstance(DateFormat.SHORT);

		loRoot = aoDoc.createElement("reports");
		aoDoc.appendChild(loRoot);

		// create header
		loHeaderNode = createHeader(aoDoc);
		loRoot.appendChild(loHeaderNode);

		liCount = aoData.getRowCount();
		// The pre-increment makes i run from 1 to liCount inclusive; with 3 rows i takes 1, 2, 3,
		// and with 0 rows the body never runs.
		for (int i = 0; ++i <= liCount;)
		{
			loValue = aoData.getColumn(i, "TaskID");
			// Only consecutive rows are grouped: rows with TaskID 5, 5, 7, 5 give three Task
			// elements, two of them for 5.
			if (!loLastID.equals(loValue))
			{
				loTaskNode = aoDoc.createElement("Task");
				loTaskNode.setAttribute("TaskID", loValue.toString());
				loLastID = loValue;

				loValue = aoData.getColumn(i, "Module");
				if (loValue != null)
				{
					loTaskNode.setAttribute("Module", loValue.toString());
				}
				loTaskNode.setAttribute("Category", aoData.getColumn(i, "Category").toString());
				loTaskNode.setAttribute("Priority", aoData.getColumn(i, "Priority").toString());
				// Task elements are nested inside the header element, not directly under the
				// reports root.
				loHeaderNode.appendChild(loTaskNode);
			}

			loStepNode = aoDoc.createElement("Step");

			loDate = (Date) aoData.getColumn(i, "FlowDate");
			loStepNode.setAttribute("FlowDate", loShortFormat.format(loDate));
			loValue = aoData.getColumn(i, "State");
			loStepNode.setAttribute("State", loValue.toString());

			loValue = aoData.getColumn(i, "Comments");
			// A null or empty comment becomes the text "-", so every Step has a text node.
			if ((loValue != null) && !loValue.equals(""))
			{
				loTextNode = aoDoc.createTextNode(loValue.toString());
			}
			else
			{
				loTextNode = aoDoc.createTextNode("-");
			}
			loStepNode.appendChild(loTextNode);
			loTaskNode.appendChild(loStepNode);
		}
	}

	private void saveXML(Document aoDoc, String asFile) throws Exception
	{
		File loXMLFile = new File(asFile);
		TransformerFactory loFac;
		Transformer loTrans;

		loFac = TransformerFactory.newInstance();
		loTrans = loFac.newTransformer();

		// With no stylesheet the transformer copies the DOM unchanged, so this only serializes it
		// to the file in UTF-8.
		loTrans.setOutputProperty("encoding", "UTF-8");
		loTrans.transform(new DOMSource(aoDoc.getDocumentElement()), new StreamResult(loXMLFile));
	}

}
