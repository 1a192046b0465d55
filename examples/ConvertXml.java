import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.talleto.version.converter.XmlConverter;

import java.io.File;

/**
 * Example: parses the XML file named first, runs the XmlConverter classes named after it on it, in order, and
 * prints the result.
 * Usage: java -cp CLASSPATH examples/ConvertXml.java FILE CONVERTER_CLASS...
 */
public class ConvertXml {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ConvertXml FILE CONVERTER_CLASS...");
            System.exit(2);
        }
        Document doc = new SAXBuilder().build(new File(args[0]));
        for (int i = 1; i < args.length; i++) {
            XmlConverter converter = (XmlConverter) Class.forName(args[i]).getDeclaredConstructor().newInstance();
            converter.convert(doc);
        }
        new XMLOutputter(Format.getPrettyFormat()).output(doc, System.out);
    }
}
