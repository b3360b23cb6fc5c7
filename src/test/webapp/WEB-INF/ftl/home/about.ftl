<html>
<body><h1>${siteName}</h1><p>${message("about")}</p></body>
</html>
