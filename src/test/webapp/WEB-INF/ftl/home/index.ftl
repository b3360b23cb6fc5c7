<html>
<head><title>${siteName}</title></head>
<body>
<p>site: ${siteName}</p>
<p>name: ${name!}</p>
<p>message: ${message("greeting", name!)}</p>
<p>JP message: ${message("JP", "greeting", name!)}</p>
<p>theme: ${theme("banner", siteName)}</p>
<p>Japanese: ${locale("JP")?c}</p>
${screenResolver.setTemplate(FreeMarkerRootModel, "home/header.ftl")}
</body>
</html>
